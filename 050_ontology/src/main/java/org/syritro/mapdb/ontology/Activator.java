/*
 * On bundle start, stores the context in a static field and registers two services. One is a fresh
 * OntologyIDListBinding under the Binding interface, and the other is an OntologyIDListMetaBinding
 * under MetaSerializer. Each registration carries its own SERVICE_NAME and DISPLAY_NAME
 * properties. stop does nothing, since OSGi unregisters a bundle's services itself when the bundle
 * stops.
 */
package org.syritro.mapdb.ontology;

import java.util.Hashtable;

import org.syritro.mapdb.Binding;
import org.syritro.mapdb.MetaSerializer;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Registers {@link OntologyIDListBinding} and {@link OntologyIDListMetaBinding}
 * as services.
 * 
 */
public class Activator implements BundleActivator {

	/**
	 * Shared by static access, and null until start has run.
	 */
	public static BundleContext bundleContext;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void start(BundleContext context) throws Exception {
		Activator.bundleContext = context;

		OntologyIDListBinding binding = new OntologyIDListBinding();
		Hashtable props = new Hashtable();
		props.put("SERVICE_NAME", OntologyIDListBinding.class.getName());
		props.put("DISPLAY_NAME", "Ontology ID List");
		context.registerService(Binding.class.getName(), binding, props);

		OntologyIDListMetaBinding metaBinding = new OntologyIDListMetaBinding();
		Hashtable metaProps = new Hashtable();
		metaProps.put("SERVICE_NAME", OntologyIDListMetaBinding.class.getName());
		metaProps.put("DISPLAY_NAME", "Ontology ID List MetaBinding");
		context.registerService(MetaSerializer.class.getName(), metaBinding, metaProps);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}

}
