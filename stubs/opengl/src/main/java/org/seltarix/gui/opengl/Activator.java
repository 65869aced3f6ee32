// Stand-in for the OpenGL graph view (no registry serves it): registers the view's handler and its graph view factory.
package org.seltarix.gui.opengl;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Registers OGLGraphViewHandler under DataHandler, looked up by SERVICE_NAME in bundle
 * org.seltarix.gui.opengl 1.0.0.
 */
public class Activator implements BundleActivator {

	public void start(BundleContext context) throws Exception {
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("SERVICE_NAME", OGLGraphViewHandler.SERVICE_NAME);
		properties.put("DISPLAY_NAME", "Graph View");
		context.registerService(DataHandler.class.getName(), new OGLGraphViewHandler(), properties);

		Hashtable<String, String> factoryProperties = new Hashtable<String, String>();
		factoryProperties.put("SERVICE_NAME", GraphViewUnitFactory.class.getName());
		factoryProperties.put("DISPLAY_NAME", "Graph View");
		context.registerService(GraphViewFactory.class.getName(), new GraphViewUnitFactory(context), factoryProperties);
	}

	public void stop(BundleContext context) throws Exception {
	}
}
