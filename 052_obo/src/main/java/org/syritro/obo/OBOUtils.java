/*
 * Finds a registered OBO service by URL by matching the SERVICE_NAME registration property that
 * addOBOService sets. It returns the first matching service, or null when nothing matches or the
 * lookup throws InvalidSyntaxException.
 */
package org.syritro.obo;

import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class OBOUtils {
	
	public static OBOService getOBOService(String URL) {
		try {
			ServiceReference<?>[] oboServiceRefs = Activator.bundleContext.getAllServiceReferences(OBOService.class.getName(), null);
			//null when no OBO services are registered
			if (oboServiceRefs != null) {
				for (ServiceReference<?> oboServiceRef : oboServiceRefs) {
					if (URL.equals(oboServiceRef.getProperty("SERVICE_NAME"))) {
						return (OBOService) Activator.bundleContext.getService(oboServiceRef);
					}
				}
			}
		} catch (InvalidSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

}
