/*
 * Registers the bundle's analysis services with the OSGi framework when the bundle starts, and
 * keeps the bundle context in a static field. It registers four services: a flow action and a
 * biconnected component search, both as workspace actions, a data handler for the flow solver, and
 * an analysis method that finds biconnected components. Each registration carries a property table
 * with a display name and a service name. The three menu-facing entries also carry a menu path, a
 * frame flag and a menu group.
 */
package org.syritro.analysis.torrafen;

import java.util.Hashtable;

import org.syritro.analysis.flow.FlowAction;
import org.syritro.analysis.flow.FlowSolverDataHandler;
import org.syritro.analysis.swing.AnalysisMethod;
import org.syritro.graph.data.DataHandler;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/**
	 * Set in start and null before it runs, so other code in the bundle can reach the framework
	 * through it.
	 */
	public static BundleContext bundleContext;
	@Override
	public void start(BundleContext context) throws Exception {
		bundleContext = context;
		Hashtable<String,Object> properties= new Hashtable<String, Object>();
		properties.put("MENU_PATH", new String[] { "Analysis" });
		properties.put("FRAME_ELEMENT", true);
		properties.put("MENU_GROUP", "");

		properties = new Hashtable<String,Object>();
		properties.put("DISPLAY_NAME","Flow");
		properties.put("SERVICE_NAME", "FLOW_ACTION");
		properties.put("MENU_PATH", new String[]{ "Analysis" });
		properties.put("FRAME_ELEMENT", true);
		properties.put("MENU_GROUP", "");

		// Both actions are registered under the WorkspaceAction interface name, so consumers look
		// them up by that interface and tell them apart by SERVICE_NAME.
		context.registerService(WorkspaceAction.class.getName(), new FlowAction(), properties);

		properties = new Hashtable<String,Object>();
		properties.put("DISPLAY_NAME","Biconnected Component Search");
		properties.put("SERVICE_NAME", BiconnectedAction.class.getName());
		properties.put("MENU_PATH", new String[]{ "Analysis" });
		properties.put("FRAME_ELEMENT", true);
		properties.put("MENU_GROUP", "");
		context.registerService(WorkspaceAction.class.getName(), new BiconnectedAction(), properties);

		FlowSolverDataHandler dh = new FlowSolverDataHandler();
		
		properties = new Hashtable<String, Object>();
		properties.put("SERVICE_NAME", FlowSolverDataHandler.class.getName());
		properties.put("DISPLAY_NAME", "FlowSolverDataHandler");
		properties.put("MENU_PATH", new String[] { "Analysis" });
		properties.put("FRAME_ELEMENT", true);
		properties.put("MENU_GROUP", "");
		context.registerService(DataHandler.class.getName(), dh, properties);

		// The analysis method gets only a display name and a service name, with no menu
		// properties, so its table can hold Strings only.
		Hashtable<String,String> apProperties = new Hashtable<String, String>();
		apProperties.put("DISPLAY_NAME", "Biconnected Components");
		apProperties.put("SERVICE_NAME", BiconnectedFeatureFinder.class.getName());

		context.registerService(AnalysisMethod.class.getName(), new BiconnectedFeatureFinder(), apProperties);

	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}

}
