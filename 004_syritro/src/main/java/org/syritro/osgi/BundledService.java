/*
 * Identifies one OSGi service by bundle symbolic name, bundle version, interface class name and
 * SERVICE_NAME property, and resolves that identity to a live ServiceReference or service object
 * on demand. Instances are built from a Bundle, from a name and version matched against the
 * installed bundles, or from the pipe-separated text of toString, which bundledServiceValue parses
 * back. equals and hashCode rest on those four fields, so separately built instances for the same
 * service match in lists. The static getBundledServices methods scan the registry and keep only
 * entries whose bundle is ACTIVE.
 */
package org.syritro.osgi;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;

public class BundledService<K> {
	
	/**
	 * Service property key naming a service; the static lookups skip any reference that lacks it.
	 */
	public static final String
		SERVICE_NAME = "SERVICE_NAME";
	
	public static final String
		DISPLAY_NAME = "DISPLAY_NAME";

	protected String
		serviceName;
	public String getServiceName() {
		return serviceName;
	}
	
	protected String
		displayName;
	
	/**
	 * Read lazily from the DISPLAY_NAME property of the matching reference and cached; if the
	 * property is absent it stays null and is fetched again on the next call.
	 */
	public String getDisplayName() {
		if (displayName == null) {
			ServiceReference<K>
				serviceReference = getServiceReferenceFromBundle();
			assert serviceReference != null : toString(); 
			displayName = (String)serviceReference.getProperty(DISPLAY_NAME);
		}
		return displayName;
	}
	
	/**
	 * Cache filled by getServiceFromBundle; volatile so a value written by one thread is seen by
	 * others.
	 */
	volatile K
		service = null;

	/**
	 * Used in equals().
	 */
	public final String
		bundleSymbolicName;
	
	/**
	 * Used in equals().
	 */
	public final String
		bundleVersion;
	
	protected Bundle
		bundle;
	public Bundle getBundle() {
		return bundle;
	}
	
	protected String
		className;
	
	public String getClassName() {
		return className;
	}

	public BundledService(String serviceName, String className, String bundleSymbolicName, Version bundleVersion, BundleContext bundleContext) {
		this.serviceName = serviceName;
		this.className = className;
		
		assert bundleContext != null;
		// Scans every installed bundle for the symbolic name and exact version; with no match,
		// bundle stays null, so isBundleActive returns false and getServiceFromBundle returns
		// null.
		for (Bundle bundle : bundleContext.getBundles()) {
			if (bundle.getSymbolicName().equals(bundleSymbolicName) && 
				bundle.getVersion().equals(bundleVersion)) {
				this.bundle = bundle;
			}
		}
		
		this.bundleSymbolicName = bundleSymbolicName;
		this.bundleVersion = bundleVersion.toString();

		assert className != null;
		assert serviceName != null;
	}
	
	public BundledService(String serviceName, String className, Bundle bundle) {
		this.serviceName = serviceName;
		this.className = className;
		this.bundle = bundle;
				
		assert bundle != null;
		bundleSymbolicName = bundle.getSymbolicName();
		bundleVersion = bundle.getVersion().toString();

		assert className != null;
		assert serviceName != null : "className="+className+" bundle: "+bundle.toString();
	}

	public String getBundleSymbolicName() {
		return bundleSymbolicName;
	}

	public String getBundleVersion() {
		return bundleVersion;
	}
	
	public boolean isBundleActive() {
		if (bundle == null){
			return false;
		} else if (bundle.getState() == Bundle.ACTIVE) {
			return true;
		} else {
			return false;
		}
	}	
	
	/**
	 * Returns the first reference of className whose SERVICE_NAME matches, without checking the
	 * bundle version; returns null when there is no bundle or no match.
	 */
	public ServiceReference<K> getServiceReferenceFromBundle() {
		
		if (bundle == null){
			return null;
		} else {
			try {
				ServiceReference<?>[]
						serviceReferences = bundle.getBundleContext().getAllServiceReferences(className, null);
				if (serviceReferences != null && serviceReferences.length > 0) {
					
					for (ServiceReference<?> serviceReference : serviceReferences) {	
						Object
							retrievedServiceName = serviceReference.getProperty(SERVICE_NAME);
	
						if (retrievedServiceName != null && retrievedServiceName.equals(serviceName)) {
								return (ServiceReference<K>) serviceReference;
						}
					}
				}
			} catch (InvalidSyntaxException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the cached object when present. Otherwise it starts the bundle if needed, takes the
	 * first reference whose SERVICE_NAME and bundle version both match, and caches the object got
	 * through the bundle's context. A BundleException comes from a failed start or from finding no
	 * matching reference.
	 */
	public K getServiceFromBundle() throws BundleException {
		if (service != null) {
			return service;
		}
		
		if (bundle == null){
			return null;
		}
		
		assert className != null;
		assert serviceName != null;

		if (bundle.getState() != Bundle.ACTIVE) {
			bundle.start();
		}
		
		try {
			
			ServiceReference<?>[]
					serviceReferences = bundle.getBundleContext().getAllServiceReferences(className, null);
			if (serviceReferences != null && serviceReferences.length > 0) {
				
				for (ServiceReference<?> serviceReference: serviceReferences) {	
					Object
						retrievedServiceName = serviceReference.getProperty(SERVICE_NAME),
						retrieveServiceBundleVersion = serviceReference.getBundle().getVersion();
					if (retrievedServiceName != null && 
						retrievedServiceName.equals(serviceName) && 
						bundleVersion.equals(retrieveServiceBundleVersion.toString()) ) {
							service = (K) bundle.getBundleContext().getService(serviceReference);
							return service;
					}
				}
			}
		} catch (InvalidSyntaxException e) {
			e.printStackTrace();
		}
		throw new BundleException("Cannot find service from bundle: "+this.bundleSymbolicName+" "+this.bundleVersion+" Service: "+this.serviceName);
	}
	
	@Override
	public boolean equals(Object input) {
		// Equal when symbolic name, version text, class name and service name all match; the
		// Bundle object and the cached service play no part.
		if (input instanceof BundledService<?>) {
			if ( !(((BundledService<?>) input).bundleSymbolicName.equals(bundleSymbolicName) &&
			    ((BundledService<?>) input).bundleVersion.toString().equals(bundleVersion))) {
					return false;
				} else {
				if (!((BundledService<?>) input).className.equals(className)) {
					return false;
				}
				return ((BundledService<?>) input).serviceName.equals(serviceName);
			}
		} else {
			return false;
		}
	}
	
	@Override
	public final String toString() {
		// bundledServiceValue splits this form in the order symbolic name, version, class, service
		// name, for example a|1.0.0|x.Y|z.
		return bundleSymbolicName+"|"+bundleVersion+"|"+getClassName()+"|"+getServiceName();
	}
	
	/**
	 * Returns the active entry with the given SERVICE_NAME, or null; the assert expects the name
	 * to be unique, and with assertions off the last match wins.
	 */
	public static <K> BundledService<K> getBundledService(BundleContext bundleContext, Class<K> serviceClass, String serviceName) throws InvalidSyntaxException {

		final List<BundledService<K>>
			list = BundledService.getBundledServices(bundleContext, serviceClass, null);
		
		BundledService<K>
			output = null;
		for (BundledService<K> bundledService : list) {
			if (bundledService.getServiceName().equals(serviceName)) {
				assert output == null;
				output = bundledService;
			} 
		}
		return output;
	}
	
	public static <K> List<BundledService<K>> getBundledServices(BundleContext bundleContext, Class<K> serviceClass, String filter) throws InvalidSyntaxException {
		
		final List<BundledService<K>>
			output = new ArrayList<BundledService<K>>();
		
		assert serviceClass != null;
		assert bundleContext != null;
		ServiceReference<?>[]
				serviceReferences = bundleContext.getAllServiceReferences(serviceClass.getName(),filter);

		// A null result from the registry means no references, so it becomes an empty array and an
		// empty list is returned.
		if (serviceReferences == null) {
			serviceReferences = new ServiceReference<?>[]{};
		}

		for (ServiceReference<?> ref : serviceReferences) {

			final String
				serviceName = (String)ref.getProperty(BundledService.SERVICE_NAME);
			
			if (serviceName != null) {
				
				final BundledService<K>
					bs = new BundledService<K>(serviceName, serviceClass.getName(), ref.getBundle());

				// Only services of active bundles are returned.
				if (bs.isBundleActive()) {
					output.add(bs);
				}
			}	
		}
		return output;
	}
	
	/**
	 * Like <code>getBundledServices</code>, but only returns services whose
	 * SERVICE_NAME equals the given service name.
	 * @param <K>
	 * @param bundleContext
	 * @param serviceClass
	 * @param serviceName
	 * @param filter
	 * @throws InvalidSyntaxException
	 */
	public static <K> List<BundledService<? extends K>> getBundledServices(BundleContext bundleContext, Class<K> serviceClass, String serviceName, String filter) throws InvalidSyntaxException {
		
		final List<BundledService<? extends K>>
			output = new ArrayList<BundledService<? extends K>>();
		
		assert serviceClass != null;
		assert bundleContext != null;
		ServiceReference<?>[]
				serviceReferences = bundleContext.getAllServiceReferences(serviceClass.getName(),filter);

		if (serviceReferences == null) {
			serviceReferences = new ServiceReference<?>[]{};
		}

		for (ServiceReference<?> ref : serviceReferences) {

			final String
				retrievedServiceName = (String)ref.getProperty(BundledService.SERVICE_NAME);
			
			// Only references whose SERVICE_NAME equals the requested name pass, so a null
			// serviceName matches nothing.
			if (retrievedServiceName != null && retrievedServiceName.equals(serviceName)) {
				
				final BundledService<K>
					bs = new BundledService<K>(serviceName, serviceClass.getName(), ref.getBundle());

				// Only services of active bundles are returned.
				if (bs.isBundleActive()) {
					output.add(bs);
				}
			}	
		}
		return output;
	}
	
	public static <K> BundledService<K> bundledServiceValue(BundleContext bundleContext, String string) {
		// The pipe is escaped because a bare pipe in a regex is alternation and would split
		// between every character.
		final String[]
			column = string.split("\\|");
		assert column.length == 4 : string+" "+column.length;
		
		final String
			serviceName = column[3],
			className = column[2],
			bundleName = column[0],
			version = column[1];
		return new BundledService<K>(serviceName, className, bundleName, new Version(version), bundleContext);
	}
	
	@Override
	public int hashCode() {
		// Hashing the toString text covers the same four fields that equals compares, so equal
		// entries hash alike.
		return this.toString().hashCode();
	}

}
