/*
 * Gives each bundle its own configuration-scope preference node, and empties a node.
 */
package org.syritro.workspace;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class PreferenceUtils {
	private static String getPreferenceNodeName(Bundle bundle){
	    // A bundle "x" at version 1.0.0 gets node "x_1.0.0", so each version keeps separate
	    // preferences.
	    return bundle.getSymbolicName() + "_" + bundle.getVersion();
	}

	public static Preferences getPreferences(Bundle bundle){
		return ConfigurationScope.INSTANCE.getNode(getPreferenceNodeName(bundle));
	}
	
	public static void clearPreferences(Preferences p){
		try {
			p.clear();
			// clear removes only keys, so each child node is removed as well.
			for(String name : p.childrenNames()){
				p.node(name).removeNode();
			}
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

}
