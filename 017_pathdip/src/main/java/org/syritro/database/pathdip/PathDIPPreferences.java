/*
 * Wraps an OSGi preferences node that holds the PathDIP server URL and application path, each
 * falling back to a built-in default when unset. Callers join the two values before the servlet
 * name to form request addresses.
 */
package org.syritro.database.pathdip;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class PathDIPPreferences {

	public static final String PATHDIP_URL = "PATHDIP_URL";
	public static final String PATHDIP_APPLICATION = "PATHDIP_APPLICATION";

	public static final String DEFAULT_PATHDIP_URL = "http://ophid.utoronto.ca/";
	public static final String DEFAULT_PATHDIP_APPLICATION = "pathDIP/";
	
	Preferences preferences;
	
	public PathDIPPreferences(Preferences preferences) {
		this.preferences = preferences;
	}
	
	public String getUrl() {
		return this.preferences.get(PATHDIP_URL, DEFAULT_PATHDIP_URL);
	}

	public void setUrl(String url) {
		this.preferences.put(PATHDIP_URL, url);
		try {
			// Flushes at once so the value is persisted; a BackingStoreException is only printed,
			// and the value stays in the node in memory. setApplication works the same way.
			preferences.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
	

	public String getApplication() {
		return this.preferences.get(PATHDIP_APPLICATION, DEFAULT_PATHDIP_APPLICATION);
	}

	public void setApplication(String application) {
		this.preferences.put(PATHDIP_APPLICATION, application);
		try {
			preferences.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
	
}
