/*
 * Saves each default-database name in its own preference node under the key NAME. Reading a node
 * returns that string, or null if the key is not set.
 */
package org.syritro.database.uniprot.dbxref;

import org.syritro.defaultbundle.PreferencesAdapter;
import org.osgi.service.prefs.Preferences;

public class DbxRefPreferencesAdapter implements PreferencesAdapter<String> {

	public static final String NAME="NAME";
	
	@Override
	public String fromPreferences(Preferences preferences) {
		Object object=preferences.get(NAME,null);
		if(object instanceof String )return (String) object;
		return null;
	}

	@Override
	public void toPreferences(String object, Preferences preferences) {
		preferences.put(NAME,object);
	}

}
