/*
 * Registers the bundle's services with OSGi when the bundle starts: one instance each of the
 * Boolean, Double, Integer, Long and String list bindings, their matching meta bindings, and the
 * database handler. Each registration carries SERVICE_NAME, set to the implementing class name,
 * and DISPLAY_NAME, a readable label. Bindings are published under the Binding interface, meta
 * bindings under MetaSerializer and the handler under DataHandler. The start context is kept in a
 * static field so that other classes can resolve services by name later.
 */
package org.syritro.mapdb;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.syritro.mapdb.defaultbindings.BooleanListBinding;
import org.syritro.mapdb.defaultbindings.BooleanListMetaBinding;
import org.syritro.mapdb.defaultbindings.DoubleListBinding;
import org.syritro.mapdb.defaultbindings.DoubleListMetaBinding;
import org.syritro.mapdb.defaultbindings.IntegerListBinding;
import org.syritro.mapdb.defaultbindings.IntegerListMetaBinding;
import org.syritro.mapdb.defaultbindings.LongListBinding;
import org.syritro.mapdb.defaultbindings.LongListMetaBinding;
import org.syritro.mapdb.defaultbindings.StringListBinding;
import org.syritro.mapdb.defaultbindings.StringListMetaBinding;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	/**
	 * Set only in start and null before the bundle starts; OIDKeyedDatabaseHandler.loadData passes
	 * it to BundledService.bundledServiceValue, so loading data depends on start having run.
	 */
	public static BundleContext bundleContext;

	public void start(BundleContext context) throws Exception {
		bundleContext = context;

		{
			// Each block declares its own service and properties variables, so the same local
			// names can be reused for every registration without clashing.
			BooleanListBinding service = new BooleanListBinding();
			Hashtable<String,String> properties = new Hashtable<String,String>();
			
			// The full class name gives each implementation a distinct SERVICE_NAME, even when two
			// services share one interface.
			properties.put("SERVICE_NAME", BooleanListBinding.class.getName());
			properties.put("DISPLAY_NAME", "Boolean List");
			// Register the service with the OSGi service registry
			context.registerService(Binding.class.getName(), service, properties);
		}
		
		{
			// Meta bindings are registered under MetaSerializer, not Binding; OIDKeyedDatabase
			// reaches them through a BundledService of MetaSerializer and asks them for new
			// bindings.
			BooleanListMetaBinding service = new BooleanListMetaBinding();
			Hashtable<String,String> properties = new Hashtable<String,String>();
			
			properties.put("SERVICE_NAME", BooleanListMetaBinding.class.getName());
			properties.put("DISPLAY_NAME", "Boolean List MetaBinding");
			// Register the service with the OSGi service registry
			context.registerService(MetaSerializer.class.getName(), service, properties);
		}

		{
			DoubleListBinding service = new DoubleListBinding();
			Hashtable<String,String> properties = new Hashtable<String,String>();
			
			properties.put("SERVICE_NAME", DoubleListBinding.class.getName());
			properties.put("DISPLAY_NAME", "Double List");
			// Register the service with the OSGi service registry
			context.registerService(Binding.class.getName(), service, properties);
		}
		
		{
			DoubleListMetaBinding service = new DoubleListMetaBinding();
			Hashtable<String,String> properties = new Hashtable<String,String>();
			
			properties.put("SERVICE_NAME", DoubleListMetaBinding.class.getName());
			properties.put("DISPLAY_NAME", "Double List MetaBinding");
			// Register the service with the OSGi service registry
			context.registerService(MetaSerializer.class.getName(), service, properties);
		}

		{
			IntegerListBinding service = new IntegerListBinding();
			Hashtable<String,String> properties = new Hashtable<String,String>();
			
			properties.put("SERVICE_NAME", IntegerListBinding.class.getName());
			properties.put("DISPLAY_NAME", "Integer List");
			// Register the service with the OSGi service registry
			context.registerService(Binding.class.getName(), service, properties);
		}
		
		{
			IntegerListMetaBinding service = new IntegerListMetaBinding();
			Hashtable<String,String> properties = new Hashtable<String,String>();
			
			properties.put("SERVICE_NAME", IntegerListMetaBinding.class.getName());
			properties.put("DISPLAY_NAME", "Integer List MetaBinding");
			// Register the service with the OSGi service registry
			context.registerService(MetaSerializer.class.getName(), service, properties);
		}

		{
			LongListBinding service = new LongListBinding();
			Hashtable<String,String> properties = new Hashtable<String,String>();
			
			properties.put("SERVICE_NAME", LongListBinding.class.getName());
			properties.put("DISPLAY_NAME", "Long List");
			// Register the service with the OSGi service registry
			context.registerService(Binding.class.getName(), service, properties);
		}
		
		{
			LongListMetaBinding service = new LongListMetaBinding();
			Hashtable<String,String> properties = new Hashtable<String,String>();
			
			properties.put("SERVICE_NAME", LongListMetaBinding.class.getName());
			properties.put("DISPLAY_NAME", "Long List MetaBinding");
			// Register the service with the OSGi service registry
			context.registerService(MetaSerializer.class.getName(), service, properties);
		}
		{
			StringListBinding service = new StringListBinding();
			Hashtable<String,String> properties = new Hashtable<String,String>();
			
			properties.put("SERVICE_NAME", StringListBinding.class.getName());
			properties.put("DISPLAY_NAME", "String List");
			// Register the service with the OSGi service registry
			context.registerService(Binding.class.getName(), service, properties);
		}
		
		{
			StringListMetaBinding service = new StringListMetaBinding();
			Hashtable<String,String> properties = new Hashtable<String,String>();
			
			properties.put("SERVICE_NAME", StringListMetaBinding.class.getName());
			properties.put("DISPLAY_NAME", "String List MetaBinding");
			// Register the service with the OSGi service registry
			context.registerService(MetaSerializer.class.getName(), service, properties);
		}
		
		{
			// The handler is registered under DataHandler; it reads and writes OIDKeyedDatabase
			// streams and needs bundleContext to resolve the meta-binding named in a stream's
			// header.
			OIDKeyedDatabaseHandler service = new OIDKeyedDatabaseHandler();
			Hashtable<String,String> properties = new Hashtable<String,String>();
			
			properties.put("SERVICE_NAME", OIDKeyedDatabaseHandler.class.getName());
			properties.put("DISPLAY_NAME", "OIDKeyedDatabaseHandler");
			// Register the service with the OSGi service registry
			context.registerService(DataHandler.class.getName(), service, properties);
		}
	}

	/**
	 * OSGi unregisters a bundle's services when the bundle stops, so nothing is released here;
	 * bundleContext keeps the last context it was given.
	 */
	public void stop(BundleContext context) throws Exception {
		// this method is added to satisfy the interface but is not used
	}
}
