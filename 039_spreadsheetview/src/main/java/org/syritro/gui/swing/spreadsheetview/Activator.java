/*
 * When the bundle starts, this class stores the bundle context in a static field that other
 * classes in the bundle read through getBundleContext. It then registers two OSGi services. The
 * first is a SpreadsheetViewFactory as a GraphViewFactory, with service and display names. The
 * second is a SpreadsheetGraphViewHandler as a DataHandler, keyed by its SERVICE_NAME. Stopping
 * the bundle does nothing.
 */
package org.syritro.gui.swing.spreadsheetview;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    private static BundleContext bundleContext;

    public static BundleContext getBundleContext() {
	return bundleContext;
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception {
	// This must be set before SpreadsheetGraphView is loaded, because that class's static icon
	// field reads its resource through getBundleContext.
	Activator.bundleContext = bundleContext;

	SpreadsheetViewFactory spreadsheetViewFactory = new SpreadsheetViewFactory();
	Hashtable<String, String> props = new Hashtable<String, String>();
	props.put("SERVICE_NAME", SpreadsheetViewFactory.class.getName());
	props.put("DISPLAY_NAME", "Spreadsheet");
	bundleContext.registerService(GraphViewFactory.class.getName(), spreadsheetViewFactory, props);

	SpreadsheetGraphViewHandler graphViewHandler = new SpreadsheetGraphViewHandler();
	Hashtable<String, String> props2 = new Hashtable<String, String>();
	props2.put("SERVICE_NAME", SpreadsheetGraphViewHandler.SERVICE_NAME);
	bundleContext.registerService(DataHandler.class.getName(), graphViewHandler, props2);

    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
    }
}
