/*
 * Record of one submitted job: its Future, display name, optional progress source and submit time.
 */
package org.syritro.task;

import java.util.concurrent.Future;

public class Task {

	Future<?> future;

	Progress progress;

	String name;

	long submitted;

	public Task(Future<?> future, String name) {
		super();
		this.future = future;
		this.name = name;
		// A nanoTime reading only means something as a difference from another one.
		this.submitted = System.nanoTime();
	}

	public Task(Future<?> future, String name, Progress progress) {
		this(future, name);
		this.progress = progress;
	}

}
