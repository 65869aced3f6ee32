/*
 * Runs a session task without beginUpdate or commit, handing the Session straight to read.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.Session;

public abstract class ReadSessionRunnable extends SessionRunnable {

	public final void run(Session session) {

		read(session);
	}

	protected abstract void read(Session session);
}
