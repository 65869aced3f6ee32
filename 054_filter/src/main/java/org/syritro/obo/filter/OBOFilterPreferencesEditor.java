package org.syritro.obo.filter;

import java.awt.Component;

import org.syritro.gui.swing.preferences.PreferenceEditor;
import org.osgi.framework.Bundle;

/**
 * Preferences editor listed as "OBO Filter"; each getComponent call builds a new panel on the
 * bundle's preferences.
 */
public class OBOFilterPreferencesEditor implements PreferenceEditor {

	/**
	 * Only returned by getBundle; getComponent uses the activator's preferences instead.
	 */
	Bundle bundle;

	public Component getComponent() {
		return new OBOFilterPreferencesComponent(Activator.getPreferences());
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public String getName() {
		return "OBO Filter";
	}
}
