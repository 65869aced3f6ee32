/*
 * Registers two OSGi services when the bundle starts: a bar chart view factory under the
 * GraphViewFactory interface, tagged with a service name and the display name "Bar Chart", and a
 * bar chart data handler under the DataHandler interface, tagged with its service name. The
 * context is also kept in a static field so other classes can reach bundle resources.
 */
package org.syritro.gui.swing.barchartview;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    /**
     * Set only in start and null before it, so code that needs bundle resources, such as the icon
     * loading in BarChartGraphView, must run after activation.
     */
    private static BundleContext bundleContext;
    
    public static BundleContext getBundleContext() {
        return bundleContext;
    }

	public void start(BundleContext context) throws Exception {
	    bundleContext = context;
		BarChartViewFactory viewFactory = new BarChartViewFactory(); 
		Hashtable<String,String> viewTable = new Hashtable<String,String>();
		viewTable.put("SERVICE_NAME", BarChartViewFactory.class.getName());
		viewTable.put("DISPLAY_NAME", "Bar Chart");

		context.registerService(GraphViewFactory.class.getName(), viewFactory, viewTable);
		
        BarChartGraphViewHandler barChartHandler = new BarChartGraphViewHandler(); 
        Hashtable<String,String> handlerTable = new Hashtable<String,String>();
        handlerTable.put("SERVICE_NAME", BarChartGraphViewHandler.SERVICE_NAME);
        context.registerService(DataHandler.class.getName(), barChartHandler, handlerTable);
	}

	public void stop(BundleContext context) throws Exception {
	}

}
