/*
 * Supplies the automated layout preference panel under the name Automated Layout, building a new
 * panel on every getComponent call.
 */
package org.syritro.layout.swing;

import java.awt.Component;

import org.syritro.gui.swing.preferences.PreferenceEditor;
import org.syritro.workspace.PreferenceUtils;
import org.osgi.framework.Bundle;

public class LayoutPreferencesEditor implements PreferenceEditor{

	/**
	 * Names of the child preference nodes shared with the panel and the workspace observer.
	 */
	public static final String PREFERRED_LAYOUT="PREFERRED_LAYOUT";
	public static final String EXECUTE_LAYOUT="EXECUTE_LAYOUT";

	Bundle bundle;

	public Component getComponent() 
	{
		return new LayoutPreferencesComponent(PreferenceUtils.getPreferences(Activator.
				getBundleContext().getBundle()));
	}

	public void setBundle(Bundle bundle) {
		this.bundle=bundle;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public String getName() {
		return "Automated Layout";
	}
}
