/*
 * Registers two OSGi services when the bundle starts: a ChromosomeSortFactory under the
 * ObjectSortGenerator interface, with display-name and service-name properties, and a
 * ChromosomeSorter under the ObjectSorter interface, with a service-name property only. The start
 * context is also kept in a static field so other classes can reach it.
 */
package org.syritro.analysis.chromosome;

import java.util.Hashtable;

import org.syritro.defaultbundle.ObjectSortGenerator;
import org.syritro.defaultbundle.ObjectSorter;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Activator for the Chromosome Bundle to register as an ObjectSortGenerator
 * and an ObjectSorter.
 * 
 * @see ObjectSortGenerator
 */
public class Activator implements BundleActivator {
	/**
	 * Null until the framework calls start, then holds that bundle's context.
	 */
	public static BundleContext bundleContext;

	@Override
	public void start(BundleContext context) throws Exception {
		bundleContext = context;
		ChromosomeSortFactory sortGenerator = new ChromosomeSortFactory();

		Hashtable<String, String> table = new Hashtable<String, String>();
		table.put("DISPLAY_NAME", "Chromosome Sort");
		table.put("SERVICE_NAME", ChromosomeSortFactory.class.getName());
		context.registerService(ObjectSortGenerator.class.getName(), sortGenerator, table);

		ChromosomeSorter sorter = new ChromosomeSorter();

		Hashtable<String, String> sorterTable = new Hashtable<String, String>();
		// The sorter gets no DISPLAY_NAME entry, only SERVICE_NAME.
		sorterTable.put("SERVICE_NAME", ChromosomeSorter.class.getName());
		context.registerService(ObjectSorter.class.getName(), sorter, sorterTable);
	}

	@Override
	public void stop(BundleContext context) throws Exception {}
}
