/*
 * Sets up the bundle when it starts. It keeps the context in a static field and loads the list of
 * default database names from the DEFAULT_DATABASES preference node. It then registers a
 * DbxRefParser as a LineParser service. Other classes read these static fields, so they only work
 * after start has run.
 */
package org.syritro.database.uniprot.dbxref;

import java.util.Hashtable;

import org.syritro.database.uniprot.LineParser;
import org.syritro.defaultbundle.PreferencesList;
import org.syritro.workspace.PreferenceUtils;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

public class Activator implements BundleActivator {
	
	Preferences preferences;
	static public BundleContext bundleContext;

	/**
	 * Holds the names of databases ticked by default. DbxRefComponent reads and edits this list,
	 * and DbxRefPreferencesAdapter turns each name into a preference node.
	 */
	static public PreferencesList<String> defaultDbs;
	
	
	public void start(BundleContext context) throws Exception {
		this.bundleContext =  context;
		this.preferences = PreferenceUtils.getPreferences(context.getBundle());
		
		defaultDbs = new PreferencesList<String>(preferences.node("DEFAULT_DATABASES"),new DbxRefPreferencesAdapter());
		
		Hashtable<String, Object> prop = new Hashtable<String, Object>();
		prop.put("DISPLAY_NAME", "DbxRef Line Parser");
		prop.put("SERVICE_NAME", DbxRefParser.class.getName());
		context.registerService(LineParser.class.getName(),new DbxRefParser(),prop);
		
	}
	
	
	public void stop(BundleContext context) throws Exception {
	}
	
	static public BundleContext getBundleContext(){
		return bundleContext;
	}

}
