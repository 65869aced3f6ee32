/*
 * Runs when the bundle starts and publishes every analysis menu and action as an OSGi service,
 * describing each one only through its service properties. Menus are registered as GUIMenuItem and
 * runnable entries as WorkspaceAction. For the looped entries, the action class supplies the label
 * through getActionString, and the loop reuses it as DISPLAY_NAME, as the last MENU_PATH element
 * and as the SERVICE_NAME suffix. Nothing is kept between start and stop.
 */
package org.syritro.analysis.dex;

import java.util.Hashtable;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Registers three analysis menus, each followed by its action services, then the shortest path
 * and multi context actions. Each menu action's MENU_PATH nests under the path of the menu
 * registered just before it.
 */
public class Activator implements BundleActivator {
    /**
     * Number of ContextAction services created, for indices 0 to DEPTH-1; only the loop in start
     * reads it, so changing it changes how many context entries appear.
     */
    private static int DEPTH = 6;
    /**
     * Number of CommunitiesAction services. Index 0 becomes the Advanced entry that opens a
     * dialog, and 1 to SIZE-1 run at once, so 5 gives Minimal Size 1 to Minimal Size 4.
     */
    private static int SIZE = 5;

    @Override
    public void start(BundleContext context) throws Exception {
        // Register context menu
        Hashtable<String,Object> properties = new Hashtable<String, Object>();
        // Menu registrations carry no MENU_GROUP, unlike the action registrations below, which set
        // it to an empty string.
        properties.put("MENU_PATH", new String[]{"Analysis", "Context"});
        properties.put("FRAME_ELEMENT", Boolean.TRUE);
        properties.put("DISPLAY_NAME", "Context Menu");
        properties.put("SERVICE_NAME", "CONTEXT_MENU");
        context.registerService(GUIMenuItem.class.getName(), new ContextMenu(), properties);

        // For each depth, create an action service
        for (int i = 0; i < DEPTH; i++) {
            // The label doubles as the SERVICE_NAME suffix, so it has to differ for each index or
            // two services get the same name.
            String text = ContextAction.getActionString(i);
            Hashtable<String, Object> properties2 = new Hashtable<String, Object>();
            properties2.put("MENU_GROUP", "");
            properties2.put("FRAME_ELEMENT", Boolean.TRUE);
            properties2.put("MENU_PATH", new String[]{"Analysis", "Context", text});
            properties2.put("DISPLAY_NAME", text);
            properties2.put("SERVICE_NAME", "CONTEXT_" + text);

            // Each action instance is built with its loop index, so the index decides its
            // behaviour as well as its label.
            context.registerService(WorkspaceAction.class.getName(), new ContextAction(i), properties2);
        }

        // Register communities menu
        Hashtable<String,Object> propertiesC = new Hashtable<String, Object>();
        propertiesC.put("MENU_PATH", new String[]{"Analysis", "Communities"});
        propertiesC.put("FRAME_ELEMENT", Boolean.TRUE);
        propertiesC.put("DISPLAY_NAME", "Communities Menu");
        propertiesC.put("SERVICE_NAME", "COMMUNITIES_MENU");
        context.registerService(GUIMenuItem.class.getName(), new CommunitiesMenu(), propertiesC);

        // For each size, create an action service
        for (int i = 0; i < SIZE; i++) {
            // For example i = 3 gives "Minimal Size 3", registered as COMMUNITIES_Minimal Size 3,
            // and i = 0 gives "Advanced", registered as COMMUNITIES_Advanced.
            String text = CommunitiesAction.getActionString(i);
            Hashtable<String, Object> properties2 = new Hashtable<String, Object>();
            properties2.put("MENU_GROUP", "");
            properties2.put("FRAME_ELEMENT", Boolean.TRUE);
            properties2.put("MENU_PATH", new String[]{"Analysis", "Communities", text});
            properties2.put("DISPLAY_NAME", text);
            properties2.put("SERVICE_NAME", "COMMUNITIES_" + text);

            context.registerService(WorkspaceAction.class.getName(), new CommunitiesAction(i), properties2);
        }

        // Register connected components menu
        Hashtable<String,Object> propertiesCC = new Hashtable<String, Object>();
        propertiesCC.put("MENU_PATH", new String[]{"Analysis", "Connected Components"});
        propertiesCC.put("FRAME_ELEMENT", Boolean.TRUE);
        propertiesCC.put("DISPLAY_NAME", "Connected Components Menu");
        propertiesCC.put("SERVICE_NAME", "CONNECTED_COMPONENTS_MENU");
        context.registerService(GUIMenuItem.class.getName(), new ConnectedComponentsMenu(), propertiesCC);

        // For each option, create an action service
        for (int i = 0; i < 2; i++) {
            String text = ConnectedComponentsAction.getActionString(i);
            Hashtable<String, Object> properties3 = new Hashtable<String, Object>();
            properties3.put("MENU_GROUP", "");
            properties3.put("FRAME_ELEMENT", Boolean.TRUE);
            properties3.put("MENU_PATH", new String[]{"Analysis", "Connected Components", text});
            properties3.put("DISPLAY_NAME", text);
            properties3.put("SERVICE_NAME", "CONNECTED_COMPONENTS_" + text);

            context.registerService(WorkspaceAction.class.getName(), new ConnectedComponentsAction(i), properties3);
        }

        // Shortest path and multi context searches, one action each
        Hashtable<String, Object> properties4 = new Hashtable<String, Object>();
        properties4.put("MENU_GROUP", "");
        properties4.put("FRAME_ELEMENT", Boolean.TRUE);
        // This path and the next one have only two elements, so both actions sit directly under
        // Analysis with no menu of their own registered.
        properties4.put("MENU_PATH", new String[]{"Analysis", "Shortest Path Search"});
        properties4.put("DISPLAY_NAME", "Shortest Path Search");
        properties4.put("SERVICE_NAME", "SHORTEST_PATH_SEARCH");
        context.registerService(WorkspaceAction.class.getName(), new ShortestPathAction(), properties4);

        Hashtable<String, Object> properties5 = new Hashtable<String, Object>();
        properties5.put("MENU_GROUP", "");
        properties5.put("FRAME_ELEMENT", Boolean.TRUE);
        properties5.put("MENU_PATH", new String[]{"Analysis", "Multi Context Search"});
        properties5.put("DISPLAY_NAME", "Multi Context Search");
        properties5.put("SERVICE_NAME", "MULTI_CONTEXT_SEARCH");
        context.registerService(WorkspaceAction.class.getName(), new MultiContextAction(), properties5);
    }

    /**
     * Nothing to undo by hand: the OSGi framework unregisters a bundle's services when the bundle
     * stops.
     */
    @Override
    public void stop(BundleContext context) throws Exception {
    }
}
