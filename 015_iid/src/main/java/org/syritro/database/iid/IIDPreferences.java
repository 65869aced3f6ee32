package org.syritro.database.iid;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * interface to preferences for iid rest interface
 */
public class IIDPreferences {

	/**
	 * preferences keys
	 */
	public static final String IID_URL = "IID_URL";
	/**
	 * Keys under which the values are stored in the bundle's preference node.
	 */
	public static final String IID_APPLICATION = "IID_APPLICATION";

	/**
	 * Defaults end with "/" because IIDPanel appends the path parts directly.
	 */
	public static final String DEFAULT_I2D_URL = "http://iid-server.example/";
	public static final String DEFAULT_I2D_APPLICATION = "iid/";

	Preferences preferences;

	/**
	 * Constructor
	 */
	public IIDPreferences(Preferences preferences) {
		this.preferences = preferences;
	}

	/**
	 * Return the URL of the IID REST interface, or the default server URL
	 * if none is stored
	 */
	public String getUrl() {
		// Falls back to the default when no value is stored.
		return preferences.get(IID_URL, DEFAULT_I2D_URL);
	}

	/**
	 * Writes and flushes at once. A flush failure is only printed and does not undo the put.
	 */
	public void setUrl(String url) {
		preferences.put(IID_URL, url);
		try {
			preferences.flush();
		} catch(BackingStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Return the application part of the URL of the IID REST interface, or
	 * the default application if none is stored
	 */
	public String getApplication() {
		return preferences.get(IID_APPLICATION, DEFAULT_I2D_APPLICATION);
	}

	public void setApplication(String application) {
		preferences.put(IID_APPLICATION, application);
		try {
			preferences.flush();
		} catch(BackingStoreException e) {
			e.printStackTrace();
		}
	}
}
