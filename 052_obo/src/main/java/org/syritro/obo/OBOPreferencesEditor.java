package org.syritro.obo;

import java.awt.Component;

import org.syritro.gui.swing.preferences.PreferenceEditor;
import org.osgi.framework.Bundle;

/**
 * Preferences editor listed as "OBO Ontologies"; each getComponent call builds a new panel on the
 * bundle's preferences.
 */
public class OBOPreferencesEditor implements PreferenceEditor {

	/**
	 * Only returned by getBundle; getComponent uses the activator's preferences instead.
	 */
	Bundle bundle;

	public Component getComponent() {
		return new OBOPreferencesComponent(Activator.getPreferences());
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public String getName() {
		return "OBO Ontologies";
	}
}
