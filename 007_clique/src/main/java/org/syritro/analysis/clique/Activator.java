/*
 * Registers, on bundle start, a Cliques submenu under Analysis and five workspace actions inside
 * it as services. The action built with 0 opens the advanced dialog, and each other one runs a
 * search using its number as the minimal clique size.
 */
package org.syritro.analysis.clique;

import java.util.Hashtable;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/** 
 * Adds Cliques search action to workspace menu.
 *
 */
public class Activator implements BundleActivator {

	BundleContext bundleContext;
	/**
	 * Number of actions registered: indices 0 to 4 give Advanced, then Minimal Size 1 to 4.
	 */
	private static int SIZE = 5;

	@Override
	public void start(BundleContext context) throws Exception {
		bundleContext = context;
		
		//Register the menu
	    Hashtable<String,Object> props = new Hashtable<String,Object>();
	    props.put("MENU_PATH", new String[] {"Analysis", "Cliques"});
	    props.put("FRAME_ELEMENT",true);
	    props.put("DISPLAY_NAME","Cliques Menu");
	    props.put("SERVICE_NAME","CLIQUES_MENU");
	    context.registerService(GUIMenuItem.class.getName(),new CliquesMenu(),props);
	    
	    //Register the actions
		for (int m = 0; m < SIZE; m++) {
			String s = CliquesAction.getActionString(m);
			Hashtable<String,Object> actionProps = new Hashtable<String,Object>();
		    actionProps.put("MENU_GROUP","");
		    actionProps.put("FRAME_ELEMENT", true);
		    // MENU_PATH nests each action under the menu registered above by its label, e.g.
		    // Analysis > Cliques > Minimal Size 3.
		    actionProps.put("MENU_PATH", new String[] {"Analysis", "Cliques", s});
		    actionProps.put("DISPLAY_NAME",s);
		    actionProps.put("SERVICE_NAME","CLIQUES_"+s);
		    context.registerService(WorkspaceAction.class.getName(),new CliquesAction(m),actionProps);
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {} //Bundle stop action
}
