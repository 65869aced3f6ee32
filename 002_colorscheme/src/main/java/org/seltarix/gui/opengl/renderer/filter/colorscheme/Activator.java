/*
 * Registers, when the bundle starts, a ColorSchemeFilterFactory as a NodeFilterFactory service and
 * a ColorSchemeFilterHandler as a DataHandler service. It also keeps the bundle context and the
 * bundle's preferences in static fields so other classes in the package can reach them.
 */
package org.seltarix.gui.opengl.renderer.filter.colorscheme;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.syritro.workspace.PreferenceUtils;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

public class Activator implements BundleActivator {

	/* the context is stored so that other classes can access the
	 * services we register here. */
	public static BundleContext bundleContext;
	protected static Preferences preferences;
	/**
	 * Returns null until start has run.
	 */
	public static Preferences getPreferences(){
		return preferences;
	}

	public void start(BundleContext context) throws Exception {
		// ColorSchemeFilterFactory reads this field when it bundles a new filter with its handler,
		// so start must run before any filter unit is built.
		bundleContext = context;
		preferences = PreferenceUtils.getPreferences(context.getBundle());

		
		ColorSchemeFilterFactory filterFactory = new ColorSchemeFilterFactory();
		Hashtable<String, String> filterProperties = new Hashtable<String, String>();
		filterProperties.put("DISPLAY_NAME", "Color Scheme Filter");
		// Both the display name and the service name are "Color Scheme Filter".
		filterProperties.put("SERVICE_NAME", ColorSchemeFilterFactory.DEFAULT_FILTER_NAME);
		context.registerService(NodeFilterFactory.class.getName(), filterFactory, filterProperties);
		
		ColorSchemeFilterHandler colorSchemeFilterHandler = new ColorSchemeFilterHandler();
		Hashtable<String, String> handlerProperties = new Hashtable<String, String>();
		// This is the class name, the same value as ColorSchemeFilterHandler.SERVICE_NAME, which
		// the factory uses to refer to this handler.
		handlerProperties.put("SERVICE_NAME", ColorSchemeFilterHandler.class.getName());
		context.registerService(DataHandler.class.getName(), colorSchemeFilterHandler, handlerProperties);
		
	}

	public void stop(BundleContext context) throws Exception {
		
	}

}
