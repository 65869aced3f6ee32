package org.syritro.obo.filter;

import java.util.List;

import org.syritro.obo.swing.OBOColorScheme;
import org.syritro.osgi.BundledService;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.service.prefs.BackingStoreException;

/**
 * {@link Preferences} for the {@link OBOFilterHandler}.
 */
public class OBOFilterPreferences {

	/** {@link Preferences} key for the default color scheme name. **/
	protected static String DEFAULT_COLOR_SCHEME = "DEFAULT_COLOR_SCHEME";
	/** {@link Preferences} key to enable the default color scheme. **/
	protected static String USE_DEFAULT_COLOR_SCHEME = "USE_DEFAULT_COLOR_SCHEME";

	/**
	 * Initializes the default color scheme. 
	 */
	protected static void init() {
		// Runs only while no default name is stored, so an existing choice is never replaced.
		if (OBOFilterPreferences.getDefaultColorSchemeName() == null) {
			List<BundledService<OBOColorScheme>> colorSchemeList = null;
			try{
				colorSchemeList = BundledService.getBundledServices(Activator.bundleContext, OBOColorScheme.class, null);
			} catch (InvalidSyntaxException e1){
				e1.printStackTrace();
			}

			if (colorSchemeList.size() > 0) {
				// The first registered OBOColorScheme service becomes the default. With no
				// services, nothing is stored.
				OBOFilterPreferences.setDefaultColorSchemeName(colorSchemeList.get(0).getServiceName());
			}
		}
	}

	/**
	 * @see {@link #DEFAULT_COLOR_SCHEME}
	 * @return Name of the default color scheme.
	 */
	protected static String getDefaultColorSchemeName() {
		// Returns null while the key is unset, which is what init checks.
		return Activator.preferences.get(DEFAULT_COLOR_SCHEME, null);
	}

	/**
	 * @see {@link #USE_DEFAULT_COLOR_SCHEME}
	 * @return True if the default color scheme should be used, false otherwise.
	 */
	protected static boolean useDefaultColorScheme() {
		// Returns false until the user has set the option.
		return Activator.preferences.getBoolean(USE_DEFAULT_COLOR_SCHEME, false);
	}

	/**
	 * Sets the default color scheme
	 * @see {@link #DEFAULT_COLOR_SCHEME}
	 * @param url Name of the default color scheme.
	 */
	protected static void setDefaultColorSchemeName(String url) {
		// The new value is flushed at once. A backing-store failure is only printed.
		Activator.preferences.put(DEFAULT_COLOR_SCHEME, url);
		try {
			Activator.preferences.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @see {@link #USE_DEFAULT_COLOR_SCHEME}
	 * @param use True if the default color scheme should be used, false otherwise.
	 */
	protected static void setUseDefaultColorScheme(boolean use) {
		Activator.preferences.putBoolean(USE_DEFAULT_COLOR_SCHEME, use);
		try {
			Activator.preferences.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
}
