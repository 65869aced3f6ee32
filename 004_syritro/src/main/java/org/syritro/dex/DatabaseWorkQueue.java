/*
 * Runs SessionRunnable tasks against a Sparksee database on a fixed pool of worker threads, each
 * of which owns one session. execute puts a task on a shared queue under queueLock and signals a
 * waiting worker. A worker takes tasks under the same lock, runs each one with its own session,
 * passes any RuntimeException to the task and then notifies the task's notifier. close and save
 * both interrupt the workers and join them, so that every session is closed before the database
 * is. save then copies the database file to a stream, reopens the database at the same path and
 * starts new workers.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.Database;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.Sparksee;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class DatabaseWorkQueue {
	private final Sparksee sparksee;
	private Database database;
	/**
	 * Holds one worker per slot; newSessions fills every slot, including slots whose threads close
	 * or save have stopped.
	 */
	private final PoolWorker[] threads;
	private final LinkedBlockingQueue<SessionRunnable> queue;
	/**
	 * The queue is thread-safe on its own, but this lock keeps each worker's empty check, await
	 * and remove together as one step.
	 */
	private final ReentrantLock queueLock = new ReentrantLock();
	private final Condition newSessionRunnableInQueue = queueLock
			.newCondition();

	public DatabaseWorkQueue(Sparksee sparksee, Database database, int nThreads) {

		this.sparksee = sparksee;
		this.database = database;
		queue = new LinkedBlockingQueue<SessionRunnable>();
		threads = new PoolWorker[nThreads];
		// Workers start inside the constructor, so tasks can be executed as soon as it returns;
		// with nThreads of zero there are no workers and queued tasks never run.
		newSessions();
	}

	public boolean isClosed() {
		return database.isClosed();
	}

	public void execute(SessionRunnable r) {
		queueLock.lock();
		try {
			queue.put(r);
			// signal wakes one worker, and one is enough because each put adds a single task.
			newSessionRunnableInQueue.signal();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			queueLock.unlock();
		}

	}

	private void newSessions() {
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new PoolWorker(database.newSession());
			threads[i].start();
		}
	}

	public void close() {
		// Holding the lock while interrupting means no worker is between its queue check and its
		// await when signalAll runs.
		queueLock.lock();
		try {
			closeSessions();
		} finally {
			queueLock.unlock();
		}

		// Joining waits for each worker to finish and close its session, which has to happen
		// before database.close.
		for (int i = 0; i < threads.length; i++) {
			try {
				threads[i].join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		database.close();
	}

	private void closeSessions() {

		for (int i = 0; i < threads.length; i++) {
			// An interrupt makes a worker blocked in await throw and stop; a worker that is
			// running a task keeps taking tasks while the queue is non-empty and stops at its next
			// await.
			threads[i].interrupt();
		}

		boolean waitingThreads = false;
		for (int i = 0; i < threads.length; i++) {
			if (threads[i].getState() == Thread.State.WAITING) {
				waitingThreads = true;
				break;
			}
		}

		// wake up workers still blocked on the condition
		if (waitingThreads) {
			newSessionRunnableInQueue.signalAll();
		}
	}

	public void save(OutputStream out) {
		queueLock.lock();
		try {
			closeSessions();
		} finally {
			queueLock.unlock();
		}

		for (int i = 0; i < threads.length; i++) {
			try {
				threads[i].join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The path is read before close, so the file can be copied and the database reopened at
		// the same place.
		String path = database.getPath();
		database.close();

		IOException failure = null;
		try {
			File file = new File(path);
			try {

			InputStream in = new FileInputStream(file);
			try {
				// The file is copied in 1024-byte chunks until read reports the end of the stream.
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				in.close();
			}
			out.flush();

			} finally {
				// Reopening in a finally block brings the database back even when the copy fails.
				database = sparksee.open(path, false);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			failure = e;
		} catch (IOException e) {
			e.printStackTrace();
			failure = e;
		}
		// New workers start only if the database reopened; if open fails, the pool is left without
		// workers.
		if (!database.isClosed()) {
			newSessions();
		}
		if (failure != null) {
			// An I/O failure is rethrown as an unchecked exception only after the reopen and the
			// restart have been attempted.
			throw new RuntimeException(failure);
		}

	}

	/**
	 * Gives worker threads numbered names; the PoolWorker constructor reads and increments it on
	 * the thread that calls newSessions.
	 */
	long spawnCount = 0;

	private class PoolWorker extends Thread {
		final Session session;
		private SessionRunnable r;

		public PoolWorker(Session session) {
			super("Sparksee Session Thread " + spawnCount);
			++spawnCount;
			this.session = session;
		}

		@Override
		public void run() {

			// run becomes false only when await throws InterruptedException, and that ends the
			// loop.
			boolean run = true;
			while (run) {
				r = null;
				try {

					queueLock.lock();
					try {
						// Waiting in a loop covers spurious wakeups and the case where another
						// worker took the task first.
						while (queue.isEmpty() && run) {
							newSessionRunnableInQueue.await();
						}
						if (!queue.isEmpty() && run) {
							r = queue.remove();
						} else {
							r = null;
						}
					} finally {
						queueLock.unlock();
					}
				} catch (InterruptedException e) {
					run = false;
				}
				if (r != null) {

					try {
						try {
							// The task receives this worker's own session.
							r.run(session);
						} catch (RuntimeException e) {
							// A RuntimeException is handed to the task through setException
							// instead of ending the worker thread.
							r.setException(e);
						}
					} finally {
						// Notifying in a finally block wakes whoever waits on the task's notifier,
						// whether the task succeeded or failed.
						synchronized (r.notifier) {
							r.notifier.notify();
						}
					}

				}
			}

			// The session closes on this thread once the loop ends, and this is what close and
			// save wait for when they join.
			session.close();
		}
	}

}
