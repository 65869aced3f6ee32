/*
 * Swing view that shows the task table. The first getComponent call fetches the TaskManager
 * service through Activator's static context, builds the panel and starts its monitor thread;
 * close ends that thread.
 */
package org.syritro.task;

import java.awt.Component;

import javax.swing.Icon;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.defaultbundle.DefaultView;
import org.syritro.gui.swing.view.View;
import org.osgi.framework.ServiceReference;

/**
 * A view for displaying the tasks on a frame.
 */
public class TaskView extends DefaultView implements View {

	private TaskViewComponent component;

	private TaskMonitor taskMonitor;

	public String getPanelName() {
		return "Tasks";
	}

	public SwingFrame getSwingFrame() {
		return super.getSwingFrame();
	}

	public void setSwingFrame(SwingFrame swingFrame) {
		super.setSwingFrame(swingFrame);
	}

	public Icon getIcon() {
		return SwingGUIConstants.MONITOR;
	}

	public Component getComponent() {
		// Built once; later calls return the same panel and start no second monitor.
		if (component == null) {
			ServiceReference<?> taskManagerReference = Activator.bundleContext
					.getServiceReference(TaskManager.class.getName());
			TaskManager taskManager = (TaskManager) Activator.getBundleContext()
					.getService(taskManagerReference);
			assert taskManager != null;
			component = new TaskViewComponent(taskManager);
			taskMonitor = new TaskMonitor(component);
			taskMonitor.start();
		}
		return component;
	}

	public void close() {
		// Requires an earlier getComponent call, since taskMonitor is null until then.
		taskMonitor.setComponent(null);
	}
}
