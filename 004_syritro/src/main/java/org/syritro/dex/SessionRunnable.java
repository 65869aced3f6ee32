/*
 * Base for work run against a Sparksee Session: subclasses implement run, and each instance
 * carries its own notifier object and a slot where an exception can be stored and later read back.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.Session;

public abstract class SessionRunnable {
	protected final Object notifier;
	protected Exception exception;

	protected SessionRunnable() {
		notifier = new Object();
	}

	public abstract void run(Session session);

	protected final void setException(Exception exception) {
		this.exception = exception;
	}

	protected final Exception getException() {
		return exception;
	}
}
