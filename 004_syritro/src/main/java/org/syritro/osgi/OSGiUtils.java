package org.syritro.osgi;

import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

public class OSGiUtils {

	/**
	 * Retrieve the most recent version of the bundle with given symbolic Name.
	 * @param symbolicName
	 */
	public static Bundle getBundle(String symbolicName) {
		return getBundle(symbolicName, null);
	}
	
	/**
	 * return the bundle of the given symbolicName and version; with no version,
	 * the most recent version is returned.
	 * @param symbolicName
	 * @param versionString
	 */
	public static Bundle getBundle(String symbolicName, String versionString) {
		Version
			version;
		if (versionString != null) {
			version = new Version(versionString);
		} else {
			version = null;
		}
		Bundle
			output = null;
		// Requires Activator.start to have run first, since the bundle context comes from there.
		for (Bundle bundle : Activator.getBundleContext().getBundles()) {
			if (bundle.getSymbolicName().equals(symbolicName)) {
				if (version != null) {
					if (bundle.getVersion().equals(version)) {
						return bundle;
					}
				} else {
					if (output == null) {
						output = bundle;					
					} else {
						if (output.getVersion().compareTo(bundle.getVersion())<0) {
							output = bundle;
						}
					}
				}
			}
		}
		return output;
	}
}
