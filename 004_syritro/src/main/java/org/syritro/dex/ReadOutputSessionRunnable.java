/*
 * Adds a field of type K to a read session task, for the task to store its result in.
 */
package org.syritro.dex;

public abstract class ReadOutputSessionRunnable<K> extends ReadSessionRunnable {

	protected K output;
}
