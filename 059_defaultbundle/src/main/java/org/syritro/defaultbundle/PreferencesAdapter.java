package org.syritro.defaultbundle;

import org.osgi.service.prefs.Preferences;

/**
 * Turns one object into the keys of a preference node and back.
 */
public interface PreferencesAdapter<K> {
	public K fromPreferences(Preferences preferences);

	public void toPreferences(K object, Preferences node);
}
