/*
 * Base for named factories that keep a TaskManager and supply a Swing component.
 */
package org.syritro.ws;

import java.awt.Component;

import org.syritro.task.TaskManager;

public abstract class TaskFactory {

	protected TaskManager taskManager;
	
	public abstract Component getComponent();
	
	public TaskFactory(TaskManager manager) {
		taskManager = manager;
	}
	
	public abstract String getName();
}
