/*
 * Registers the GRIP layout action and a command-driven layout action as OSGi services when the
 * bundle starts. The same GRIPAction instance is published under both WorkspaceAction and
 * StaticLayoutAction with one shared property table, so either lookup reaches one object. stop
 * does nothing, leaving removal of these registrations to the framework when the bundle stops.
 */
package org.syritro.layout.grip;

import java.util.Hashtable;

import org.syritro.layout.StaticLayoutAction;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	public void start(BundleContext context) throws Exception {
	    Hashtable<String, Object> properties = new Hashtable<String, Object>();
        properties.put("DISPLAY_NAME", "GRIP");
        properties.put("SERVICE_NAME", "GRIP_LAYOUT_ACTION");
	    GRIPAction displayAction = new GRIPAction();
        context.registerService(WorkspaceAction.class.getName(), 
                                displayAction, properties);
        context.registerService(StaticLayoutAction.class.getName(), 
                                displayAction, properties);
        
        LayoutCommandLine layoutLine = new LayoutCommandLine();
        // The command action gets its own table holding only a display name, so it carries no
        // SERVICE_NAME property.
        Hashtable<String, String> properties2 = new Hashtable<String, String>();
        properties2.put("DISPLAY_NAME", "Layout Command");
        context.registerService(WorkspaceAction.class.getName(), 
                                layoutLine, properties2);
	}

	public void stop(BundleContext context) throws Exception {
	}

}
