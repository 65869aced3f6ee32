/*
 * Registers a single SpokeAction under both the workspace-action and static-layout-action service
 * interfaces when the bundle starts, so both service consumers reach the same object; stop does
 * nothing.
 */
package org.syritro.layout.spoke;

import java.util.Hashtable;

import org.syritro.layout.StaticLayoutAction;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	public void start(BundleContext context) throws Exception {
		
		// Both registrations share this one property table, so they carry the same display and
		// service names.
		Hashtable actionProps = new Hashtable();
        actionProps.put("DISPLAY_NAME", "Spoke");
        actionProps.put("SERVICE_NAME", "SPOKE_LAYOUT_ACTION");
			
		SpokeAction spokeAction = new SpokeAction();
        
        context.registerService(WorkspaceAction.class.getName(), spokeAction, actionProps);
        context.registerService(StaticLayoutAction.class.getName(), spokeAction, actionProps);
	}

	public void stop(BundleContext context) throws Exception {
	}

}
