/*
 * Adds a field of type K to a write session task, for the task to store its result in.
 */
package org.syritro.dex;

public abstract class WriteOutputSessionRunnable<K> extends WriteSessionRunnable {

	protected K output;
}
