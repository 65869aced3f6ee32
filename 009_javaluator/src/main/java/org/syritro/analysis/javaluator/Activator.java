/*
 * Registers this bundle's two OSGi services when it starts: an ExpressionAttributeFactory offered
 * as a DynamicAttributeFactory under the display name "Expression", and an ExpressionOIDMapHandler
 * offered as a DataHandler. The context is stored in a static field before anything is registered,
 * because the factory builds a BundledService from it each time it creates an attribute. Stopping
 * does nothing.
 */
package org.syritro.analysis.javaluator;

import java.util.Hashtable;

import javax.swing.ImageIcon;

import org.syritro.analysis.swing.DynamicAttributeFactory;
import org.syritro.graph.data.DataHandler;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	public static BundleContext bundleContext;

	public void start(BundleContext context) throws Exception {
		bundleContext = context;	//kept static so the factories in this bundle can reach it
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		table.put("DISPLAY_NAME", "Expression");
		table.put("SERVICE_NAME", ExpressionAttributeFactory.class.getName());
		context.registerService(DynamicAttributeFactory.class.getName(), new ExpressionAttributeFactory(), table);
		
		ExpressionOIDMapHandler expressionHandler = new ExpressionOIDMapHandler();
		Hashtable<String, String> table1 = new Hashtable<String, String>();
		table1.put("DISPLAY_NAME", ExpressionOIDMapHandler.class.getName());
		table1.put("SERVICE_NAME", ExpressionOIDMapHandler.class.getName());
		// The handler uses its own class name for both properties, the same service name
		// ExpressionAttributeFactory passes to BundledService.
		context.registerService(DataHandler.class.getName(), expressionHandler, table1);
	}

	public void stop(BundleContext context) throws Exception {}
	
	public static ImageIcon PATH_ICON;
}
