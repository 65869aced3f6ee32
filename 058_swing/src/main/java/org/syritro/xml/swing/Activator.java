/*
 * Registers the bundle's Swing contributions with the OSGi service registry when the bundle
 * starts: an XML browser view factory, the XML menu, the attribute copy action and the XML search.
 * Each service carries a Hashtable of properties that consumers of these services read: a display
 * name, a service name and, for menu entries, a menu path and a frame flag. The bundle context and
 * preferences are kept in static fields so other classes can reach them after start has run.
 */
package org.syritro.xml.swing;

import java.util.Hashtable;

import org.syritro.analysis.Search;
import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.view.ViewFactory;
import org.syritro.workspace.PreferenceUtils;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

/**
 * Activation needs to register the GUI elements of the XML bundle with the
 * GUI. 
 *
 */
public class Activator
    implements BundleActivator
{
    /**
     * These are static so code outside the activator can reach them; both are null until start has
     * run.
     */
    public static Preferences preferences;
    public static BundleContext bundleContext;

    /**
     * Get bundle context
     */
    public static BundleContext getBundleContext() {
        return bundleContext;
    }
    
    public void start(BundleContext context)
        throws Exception
    {

        // The context is stored first, since the preferences lookup below goes through this
        // context's bundle.
        bundleContext = context;
        preferences = PreferenceUtils.getPreferences(bundleContext.getBundle());
        
        {
            Hashtable<String, String> dict = new Hashtable<String, String>();
            dict.put("DISPLAY_NAME", "XML Browser");
            dict.put("SERVICE_NAME", XMLViewFactory.class.getName());
    
            context.registerService(
    				ViewFactory.class.getName(), new XMLViewFactory(),
                    dict);
        }

        {
            Hashtable<String, Object> dict = new Hashtable<String, Object>();
            dict.put("DISPLAY_NAME", "XML");
            dict.put("SERVICE_NAME", "XMLMenu");
            // An empty path puts the XML menu at the top level; the copy action below names "XML"
            // as its path, which places it under this menu.
            String menuPath[] = {};
            dict.put("MENU_PATH", menuPath);
            dict.put("FRAME_ELEMENT", Boolean.TRUE);
            context.registerService(
                    GUIMenuItem.class.getName(), new XMLMenu(),
                    dict);
        }

        {
            Hashtable<String, Object> dict = new Hashtable<String, Object>();
            dict.put("DISPLAY_NAME", "Attribute Copy...");
            dict.put("SERVICE_NAME", "XML_ATTRIBUTE_COPY_ACTION");
            String menuPath[] = new String[1];
            menuPath[0] = "XML";
            dict.put("MENU_PATH", menuPath);
            dict.put("FRAME_ELEMENT", Boolean.TRUE);
            dict.put("MENU_GROUP", "");
            context.registerService(WorkspaceAction.class.getName(),
                 new AttributeAction(), dict);
        }

        {
            Hashtable<String, String> dict = new Hashtable<String, String>();
            dict.put("DISPLAY_NAME", "XML Search");
            dict.put("SERVICE_NAME", XMLSearch.class.getName());
            // Listed with the other searches of the Search view
            context.registerService(Search.class.getName(), new XMLSearch(), dict);
        }
    }
    

	public void stop(BundleContext context)
        throws Exception
    {
    }
}
