/*
 * On bundle start, stores the bundle context in a static field and registers one RMWFeatureFinder
 * as an AnalysisMethod service, tagged with a display name and its class name. Stop does nothing.
 */
package org.syritro.analysis.rmw;

import java.util.Hashtable;

import org.syritro.analysis.swing.AnalysisMethod;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator
{
	/**
	 * Holds null until start has run.
	 */
	public static BundleContext bundleContext;
	
	public void start(BundleContext context) throws Exception
	{
		bundleContext = context;
		
		// Register the feature finder service
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("DISPLAY_NAME", "RMW Finder");
		properties.put("SERVICE_NAME", RMWFeatureFinder.class.getName());
		
		context.registerService(AnalysisMethod.class.getName(), new RMWFeatureFinder(), properties);
	}

	public void stop(BundleContext context) throws Exception
	{

	}

}
