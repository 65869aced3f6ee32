/*
 * Runs Runnables and Callables on a thread pool, files each under a rising numeric id and notifies
 * Observers after every submit, cancel or cleanup. TaskMonitor reads the same id map directly to
 * draw its table.
 */
package org.syritro.task;

import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager extends Observable {

	/**
	 * One core thread and a queue of one: while the core thread is busy and one job waits, each
	 * further job starts a new thread, up to 1000; past that the executor rejects the job.
	 */
	protected ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1000,
			10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1));

	protected Map<Long, Task> taskMap;

	/**
	 * Incremented before use, so the first id handed out is 1001.
	 */
	private long counter = 1000;

	public TaskManager() {
		super();
		// Sorted by id, and safe to iterate while tasks are submitted or removed.
		taskMap = new ConcurrentSkipListMap<Long, Task>();
	}

	public long submit(Runnable runnable, String description) {
		counter++;

		Task task = new Task(executor.submit(runnable), description);
		// A job that also implements Progress becomes the task's progress source, so the monitor
		// can show its value.
		if (runnable instanceof Progress) {
			task.progress = (Progress) runnable;
		}
		taskMap.put(counter, task);

		setChanged();
		notifyObservers();

		return counter;
	}

	public long submit(Callable<?> callable, String description) {
		counter++;

		Task task = new Task(executor.submit(callable), description);
		if (callable instanceof Progress) {
			task.progress = (Progress) callable;
		}
		taskMap.put(counter, task);

		setChanged();
		notifyObservers();

		return counter;
	}

	public void cancel(long taskId) {
		// The id must still be in the map, else get returns null and this line throws
		// NullPointerException; true interrupts a running job.
		taskMap.get(taskId).future.cancel(true);
		setChanged();
		notifyObservers();
	}

	public void removeCompleted() {
		// Done covers finished, failed and cancelled jobs; keys are gathered first and then
		// removed in one step, and observers are notified even when nothing was removed.
		Set<Long> toremove = new TreeSet<Long>();
		for (Map.Entry<Long, Task> entry : taskMap.entrySet()) {
			if (entry.getValue().future.isDone()) {
				toremove.add(entry.getKey());
			}
		}
		taskMap.keySet().removeAll(toremove);
		setChanged();
		notifyObservers();
	}

	public Future<?> getFuture(long task) {
		return taskMap.get(task).future;
	}

}
