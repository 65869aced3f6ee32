// Stand-in for the OpenGL renderer (no registry serves it): registers the plain layers' handlers.
package org.seltarix.renderer;

import java.util.Hashtable;

import org.seltarix.renderer.edge.DefaultEdgeRenderLayerHandler;
import org.seltarix.renderer.label.LabelRenderLayerHandler;
import org.seltarix.renderer.node.DefaultNodeRenderLayerHandler;
import org.syritro.graph.data.DataHandler;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Registers the three layer handlers under DataHandler, looked up by SERVICE_NAME in bundle
 * org.seltarix.gui.opengl.renderer 1.0.0.
 */
public class Activator implements BundleActivator {

	public void start(BundleContext context) throws Exception {
		{
			Hashtable<String, String> properties = new Hashtable<String, String>();
			properties.put("SERVICE_NAME", DefaultNodeRenderLayerHandler.SERVICE_NAME);
			properties.put("DISPLAY_NAME", "Node Renderer");
			context.registerService(DataHandler.class.getName(), new DefaultNodeRenderLayerHandler(), properties);
		}
		{
			Hashtable<String, String> properties = new Hashtable<String, String>();
			properties.put("SERVICE_NAME", DefaultEdgeRenderLayerHandler.SERVICE_NAME);
			properties.put("DISPLAY_NAME", "Edge Renderer");
			context.registerService(DataHandler.class.getName(), new DefaultEdgeRenderLayerHandler(), properties);
		}
		{
			Hashtable<String, String> properties = new Hashtable<String, String>();
			properties.put("SERVICE_NAME", LabelRenderLayerHandler.SERVICE_NAME);
			properties.put("DISPLAY_NAME", "Label Renderer");
			context.registerService(DataHandler.class.getName(), new LabelRenderLayerHandler(), properties);
		}
	}

	public void stop(BundleContext context) throws Exception {
	}
}
