/*
 * Read and write access to a task's progress as an int.
 */
package org.syritro.task;

public interface Progress {

	public int getProgress();

	public void setProgress(int progress);

}
