/*
 * Registers this bundle's three services when it starts: a command-line workspace action, a view
 * factory for the layout panel, and the data handler for layout controllers. Each registration
 * carries a SERVICE_NAME property equal to its class name, and the action and view also carry a
 * DISPLAY_NAME. The bundle context is kept in a static field so other classes in the bundle can
 * reach bundle resources and services.
 */
package org.syritro.layout.dynamic;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.syritro.gui.swing.view.ViewFactory;
import org.syritro.layout.dynamic.controller.DynamicLayoutControllerHandler;
import org.syritro.layout.dynamic.controller.DynamicLayoutControllerViewFactory;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	
	/**
	 * Null until start runs; getBundleContext returns whatever the latest start stored.
	 */
	private static BundleContext bundleContext;

	public static BundleContext getBundleContext(){
		return bundleContext;
	}
	
	@Override
	public void start(BundleContext context) throws Exception {
		// Stored before any registration so that code reached through the registered services can
		// already use getBundleContext.
		bundleContext = context;
		
		LayoutCommandLine layoutLine = new LayoutCommandLine();
		Hashtable<String, String> actionProperties = new Hashtable<String, String>();
		actionProperties.put("SERVICE_NAME", LayoutCommandLine.class.getName());
		actionProperties.put("DISPLAY_NAME", "Layout Command");
		context.registerService(WorkspaceAction.class.getName(),layoutLine,actionProperties);
		
		Hashtable<String, String> viewProperties = new Hashtable<String, String>();
		viewProperties.put("DISPLAY_NAME", "Layout");
		viewProperties.put("SERVICE_NAME", DynamicLayoutControllerViewFactory.class.getName());
		context.registerService(ViewFactory.class.getName(), new DynamicLayoutControllerViewFactory(), viewProperties);
		
		DynamicLayoutControllerHandler controllerHandler = new DynamicLayoutControllerHandler();
		Hashtable<String, String> handlerProperties = new Hashtable<String, String>();		
		handlerProperties.put("SERVICE_NAME", DynamicLayoutControllerHandler.class.getName());
		context.registerService(DataHandler.class.getName(), controllerHandler, handlerProperties);

	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}

}
