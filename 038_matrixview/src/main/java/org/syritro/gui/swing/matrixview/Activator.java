/*
 * Makes the matrix view available to the rest of the application when the bundle starts. It keeps
 * the bundle and its context in static fields so that other classes can reach bundle resources. It
 * then registers a MatrixViewFactory as a GraphViewFactory service labelled "Matrix" and a
 * MatrixViewHandler as a DataHandler service, both keyed by class name.
 */
package org.syritro.gui.swing.matrixview;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/**
	 * Null until start runs, and MatrixCornerComponent's static initializer reads it, so that
	 * class must only load after start.
	 */
	private static BundleContext bundleContext;
	private static Bundle bundle;

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	public static Bundle getBundle() {
		return bundle;
	}

	public void start(BundleContext bundleContext) throws Exception {
		bundle = bundleContext.getBundle();
		Activator.bundleContext = bundleContext;

		MatrixViewFactory factory = new MatrixViewFactory();
		Hashtable<String, String> props = new Hashtable<String, String>();
		props.put("DISPLAY_NAME", "Matrix");
		props.put("SERVICE_NAME", MatrixViewFactory.class.getName());
		bundleContext.registerService(GraphViewFactory.class.getName(), factory, props);

		MatrixViewHandler sd = new MatrixViewHandler();
		Hashtable<String, String> ps = new Hashtable<String, String>();
		ps.put("DISPLAY_NAME", MatrixViewHandler.class.getName());
		ps.put("SERVICE_NAME", MatrixViewHandler.class.getName());
		bundleContext.registerService(DataHandler.class.getName(), sd, ps);

	}

	/**
	 * The framework unregisters the services registered in start when the bundle stops, so nothing
	 * further is done here.
	 */
	public void stop(BundleContext bundleContext) throws Exception {

	}
}
