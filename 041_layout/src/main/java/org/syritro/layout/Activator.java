/*
 * Registers the layout services when the bundle starts. A LayoutHandler is registered as a
 * DataHandler, and a single PolyominoApplyAction instance is registered under both WorkspaceAction
 * and StaticLayoutAction. Both registrations of that action share one property table holding its
 * display name, menu path and frame flag.
 */
package org.syritro.layout;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.syritro.layout.multigraph.PolyominoApplyAction;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator { 

	public Activator() {
	}

	@Override
	public void start(BundleContext context) throws Exception {

		LayoutHandler layoutHandler = new LayoutHandler();
		Hashtable props = new Hashtable();
		props.put("SERVICE_NAME", LayoutHandler.class.getName());
		context.registerService(DataHandler.class.getName(), layoutHandler, props);

		PolyominoApplyAction polyominoApplyAction = new org.syritro.layout.multigraph.PolyominoApplyAction();
		// A fresh table keeps the action's keys out of the properties given to the LayoutHandler
		// registration.
		props = new Hashtable<String, Object>();
		props.put("DISPLAY_NAME", "Arrange Components");
		props.put("SERVICE_NAME", "POLYOMINO_APPLY_ACTION");

		props.put("MENU_PATH", new String[]{"Layout", "Static Layouts", "Polyomino Packer"});
		props.put("FRAME_ELEMENT", Boolean.TRUE);
		props.put("MENU_GROUP", "");
		context.registerService(WorkspaceAction.class.getName(), polyominoApplyAction, props);
		// The same instance and properties are registered a second time, so a lookup by either
		// interface finds this one object.
		context.registerService(StaticLayoutAction.class.getName(), polyominoApplyAction, props);


	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}

}
