/*
 * Wraps an ontology ID string and resolves a readable name for toString the first time it is
 * needed. findName splits the ID on ":". With exactly two parts, it scans the OBOService instances
 * reachable through the obo bundle's context, picks one whose prefix equals the first part, and
 * looks up the whole ID in that service's link database. Any miss or service lookup error leaves
 * the ID itself as the name.
 */
package org.syritro.mapdb.ontology;

import java.util.List;

import org.syritro.obo.OBOService;
import org.syritro.osgi.BundledService;
import org.obo.datamodel.IdentifiedObject;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;

/**
 * A wrapper for an ontology ID.
 * 
 */
public class OntologyID {

	private final String id;
	/**
	 * Cached after the first toString. Volatile makes the cached value visible across threads; a
	 * race only repeats the lookup.
	 */
	private volatile String name;

	public String getId() {
		return id;
	}

	public OntologyID(String id) {
		this.id = id;
		this.name = null;
	}

	@Override
	public String toString() {
		if (name == null) {
			name = findName(id);
		}

		return name;
	}

	public static String findName(String id) {
		String name = id;

		String[] cols = id.split(":");
		// "GO:1" splits into two parts and is looked up, while "a:b:c" or an ID without a colon
		// skips the lookup and returns the ID unchanged.
		if (cols.length == 2) {
			try {
				// Find an OBOService for this ID
				OBOService oboService = null;
				List<BundledService<OBOService>> oboServices = BundledService.getBundledServices(
						org.syritro.obo.Activator.bundleContext, OBOService.class, null);
				for (BundledService<OBOService> bundledOboService : oboServices) {
					OBOService currentService = bundledOboService.getServiceFromBundle();
					// The loop does not stop at a match, so the last matching service wins.
					if (currentService.getPrefix() != null && currentService.getPrefix().equals(cols[0])) {
						oboService = currentService;
					}
				}

				if (oboService != null) {
					IdentifiedObject identifiedObject = oboService.getLinkDatabase().getObject(id);
					if (identifiedObject != null) {
						name = identifiedObject.getName();
					}
				}

			} catch (InvalidSyntaxException e) {
				e.printStackTrace();
			} catch (BundleException e) {
				e.printStackTrace();
			}
		}

		return name;
	}

}
