/*
 * Wraps write in a transaction: beginUpdate, then write, then commit in a finally block. The
 * commit therefore runs even when write throws, and the exception still reaches the caller
 * afterwards.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.Session;

public abstract class WriteSessionRunnable extends SessionRunnable {

	@Override
	public final void run(Session session) {
		session.beginUpdate();

		try {
			write(session);
		} finally {
			session.commit();
		}
	}

	protected abstract void write(Session session);
}
