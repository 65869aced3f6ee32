/*
 * Starts the OBO bundle. It stores the bundle context in a static field for the other classes,
 * configures log4j, loads this bundle's preferences, registers again the OBO services saved there,
 * and offers the preferences editor as a service. The order matters because readOBOServices reads
 * both static fields, which are set just before it runs.
 */
package org.syritro.obo;

import java.util.Hashtable;

import org.apache.log4j.BasicConfigurator;
import org.syritro.gui.swing.preferences.PreferenceEditor;
import org.syritro.workspace.PreferenceUtils;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

public class Activator implements BundleActivator {

	public static BundleContext bundleContext;
	protected static Preferences preferences;
	public static final String ontologyList = "ONTOLOGY_LIST";

	
	
	public static Preferences getPreferences() {
		return preferences;
	}
	
	@Override
	public void start(BundleContext bundleContext) throws Exception {
		
		Activator.bundleContext = bundleContext;

		BasicConfigurator.configure();
		
		Activator.preferences = PreferenceUtils.getPreferences(bundleContext.getBundle());

		OBOPreferences.readOBOServices();
				
		bundleContext.registerService(PreferenceEditor.class.getName(), new OBOPreferencesEditor(), new Hashtable<String, String>());
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
	}
}
