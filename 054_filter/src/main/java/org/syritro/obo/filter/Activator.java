/*
 * Starts the filter bundle by storing its context and preferences in static fields and
 * initialising the filter preferences. It then registers three services: a preference editor, a
 * node filter factory under the default filter name, and a data handler under its own class name.
 * stop does nothing, so the registrations stay until the framework removes them when the bundle
 * stops.
 */
package org.syritro.obo.filter;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.syritro.gui.swing.preferences.PreferenceEditor;
import org.syritro.workspace.PreferenceUtils;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

public class Activator implements BundleActivator
{
    /**
     * Shared static handle to the running bundle; it is null until start has run.
     */
    public static BundleContext bundleContext;
    protected static Preferences preferences;

    public static Preferences getPreferences( )
    {
        return preferences;
    }

    public void start( BundleContext context ) throws Exception
    {
        bundleContext = context;
        // Assigned before OBOFilterPreferences.init so that getPreferences already returns this
        // bundle's preference node during and after initialisation.
        preferences = PreferenceUtils.getPreferences( bundleContext.getBundle( ) );
        OBOFilterPreferences.init( );

		// register editor
        context.registerService( PreferenceEditor.class.getName( ), new OBOFilterPreferencesEditor( ), new Hashtable<String, String>( ) );

        // register node filter factory
        NodeFilterFactory filterFactory = new OBOFilterFactory();
        Hashtable<String, String> table = new Hashtable<String, String>();
        // Display name and service name are the same constant, which is also what
        // OBOFilterFactory.suggestChildName returns for new filters.
        table.put("DISPLAY_NAME", OBOFilterFactory.DEFAULT_FILTER_NAME);
        table.put("SERVICE_NAME", OBOFilterFactory.DEFAULT_FILTER_NAME);
        context.registerService( NodeFilterFactory.class.getName( ), filterFactory, table );

        // register the filter data handler
        DataHandler nodeMatrixFilterHandler = new OBOFilterHandler();
        Hashtable<String, String> handlerTable = new Hashtable<String, String>();
        // The handler is keyed by its fully qualified class name rather than by a display
        // constant.
        handlerTable.put("SERVICE_NAME", OBOFilterHandler.class.getName());
        context.registerService( DataHandler.class.getName( ), nodeMatrixFilterHandler, handlerTable );
    }

    public void stop( BundleContext context ) throws Exception
    {
    }

}
