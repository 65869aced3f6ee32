/*
 * Registers two graph partitioners as OSGi services when the bundle starts: one that splits by
 * subset type and one that splits by attribute value. Each is published under the GraphPartitioner
 * interface name with its class name and a display label as properties.
 */
package org.syritro.graph;

import java.util.Hashtable;

import org.syritro.graph.partitioning.AttributeValuePartitioner;
import org.syritro.graph.partitioning.GraphPartitioner;
import org.syritro.graph.partitioning.SubsetTypePartitioner;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	public void start(BundleContext context) throws Exception{
		SubsetTypePartitioner pt = new SubsetTypePartitioner();
		Hashtable<String,String> ht = new Hashtable<String,String>();
		// SERVICE_NAME holds the partitioner's fully qualified class name, so lookups can tell the
		// two registrations apart.
		ht.put("SERVICE_NAME", pt.getClass().getName()); //$NON-NLS-1$
		ht.put("DISPLAY_NAME", "Subset Type Partitioner"); //$NON-NLS-1$
		context.registerService(GraphPartitioner.class.getName(), pt, ht);

		AttributeValuePartitioner ap = new AttributeValuePartitioner();
		Hashtable<String,String> ht2 = new Hashtable<String,String>();
		ht2.put("SERVICE_NAME", ap.getClass().getName()); //$NON-NLS-1$
		ht2.put("DISPLAY_NAME", "Attribute Value Partitioner");  //$NON-NLS-1$
		context.registerService(GraphPartitioner.class.getName(), ap, ht2);
	}

	/**
	 * Nothing to undo here, because the framework unregisters a bundle's services when the bundle
	 * stops.
	 */
	public void stop(BundleContext context) throws Exception{
		
	}
}
