/*
 * Saves the registered OBO services in the bundle's preferences and rebuilds them from there. Each
 * service is written to a child node named OBO_SERVICE_ followed by its position, holding its
 * display name, URL and optional prefix. readOBOServices walks those children and registers one
 * OBOServiceImpl per node through addOBOService. Registrations are kept in a static map keyed by
 * URL so that removeOBOService can unregister them. All of this relies on Activator having set its
 * bundle context and preferences first.
 */
package org.syritro.obo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.syritro.osgi.BundledService;
import org.syritro.workspace.PreferenceUtils;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class OBOPreferences {
	
	
	/**
	 * Node name prefix and keys under which the OBO services are stored.
	 */
	
	protected static String OBO_SERVICE = "OBO_SERVICE_";
	protected static String OBO_SERVICE_NAME = "NAME";
	protected static String OBO_SERVICE_URL = "URL";
	protected static String OBO_SERVICE_PREFIX = "PREFIX";
	
	/**
	 * Keyed by service URL, so adding a second service with the same URL replaces the entry, and
	 * only the later registration can then be unregistered through this map.
	 */
	protected static Map<String, ServiceRegistration<?> > registrations = new HashMap<String, ServiceRegistration<?> >();
	
	/**
	 * Write the OBO services to the preferences node.
	 */
	protected static void writeOBOServices() {
		Preferences node = Activator.getPreferences();
		try {
			//First, clear current preferences.
			PreferenceUtils.clearPreferences(node);
			
			List<BundledService<OBOService>> services = BundledService.getBundledServices(Activator.bundleContext, OBOService.class, null);
			// The loop index names the child node, so the third service goes to OBO_SERVICE_2.
			for (int i = 0; i < services.size(); i++) {	
				System.out.println("Writing OBO service: " + services.get(i).getDisplayName());
				Preferences oboService = node.node(OBO_SERVICE+i);
				oboService.put(OBO_SERVICE_NAME, services.get(i).getDisplayName());
				oboService.put(OBO_SERVICE_URL, services.get(i).getServiceName());
				try {
					OBOService service = services.get(i).getServiceFromBundle();
					// The prefix key is written only when a prefix exists, so reading it back
					// gives null for services without one.
					if (service.getPrefix() != null) {
						oboService.put(OBO_SERVICE_PREFIX, services.get(i).getServiceFromBundle().getPrefix());
					}
				} catch (BundleException e) {
					e.printStackTrace();
				}
			}
			// Flush commits the cleared and rewritten nodes to the backing store.
			node.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		} catch (InvalidSyntaxException e) {
			e.printStackTrace();
		}
	}
	
	protected static void addOBOService(String url, String name, String prefix) {
		
		OBOService service = new OBOServiceImpl(url, name, prefix);
		Hashtable<String,String> properties = new Hashtable<String, String>();
		properties.put("DISPLAY_NAME", service.getName());
		properties.put("SERVICE_NAME", service.getURL());
		ServiceRegistration<?> registration = Activator.bundleContext.registerService(OBOService.class.getName(), service, properties);

		registrations.put(service.getURL(), registration);
	}
	
	protected static void removeOBOService(String url) {
		// Throws NullPointerException when no registration was stored for this URL.
		registrations.get(url).unregister();
	}
	
	protected static void readOBOServices() {
		Preferences node = Activator.getPreferences();
		try {
			//for each OBO service child node, add an OBO service
			String[] keys = node.childrenNames();
			for (String key : keys) {
				// Other child nodes are skipped, and any missing key comes back as null and is
				// passed on as null.
				if (key.startsWith(OBO_SERVICE)) {
					Preferences oboService = node.node(key);
					String name = oboService.get(OBO_SERVICE_NAME, null);
					String URL = oboService.get(OBO_SERVICE_URL, null);
					String prefix = oboService.get(OBO_SERVICE_PREFIX, null);
					addOBOService(URL, name, prefix);
				}
			}		
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
}
