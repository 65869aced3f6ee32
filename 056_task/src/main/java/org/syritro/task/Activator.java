/*
 * Publishes one shared TaskManager and a TaskViewFactory as OSGi services when the bundle starts,
 * and keeps the bundle context in a static field so views can later find the manager.
 */
package org.syritro.task;

import java.util.Hashtable;

import org.syritro.gui.swing.view.ViewFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/**
	 * Set in start and read by TaskView to look up the TaskManager service; it stays null until
	 * the bundle has started.
	 */
	public static BundleContext bundleContext;

	public void start(BundleContext context) throws Exception {
		bundleContext = context;

		// register task manager service
		TaskManager taskManager = new TaskManager();
		Hashtable<String, String> taskManagerProperties = new Hashtable<String, String>();
		taskManagerProperties.put("SERVICE_NAME",
				TaskManager.class.getName());
		taskManagerProperties.put("DISPLAY_NAME",
				"Task Manager");
		context.registerService(TaskManager.class.getName(), taskManager,
				taskManagerProperties);

		// register view factory service
		Hashtable<String, String> taskViewFactoryProperties = new Hashtable<String, String>();
		taskViewFactoryProperties
				.put("DISPLAY_NAME", "Tasks");
		taskViewFactoryProperties.put("SERVICE_NAME",
				TaskViewFactory.class.getName());
		// Registered under the ViewFactory interface name rather than its own class, so lookups by
		// ViewFactory find it.
		context.registerService(ViewFactory.class.getName(),
				new TaskViewFactory(), taskViewFactoryProperties);

	}

	public void stop(BundleContext context) throws Exception {

	}

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

}
