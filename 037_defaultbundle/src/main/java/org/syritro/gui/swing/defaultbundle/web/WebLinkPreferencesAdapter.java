/*
 * Maps a WebLink to and from a preferences node, with one string key per field. A null field
 * removes its key on write, and a missing key reads back as null, so null fields survive a round
 * trip.
 */
package org.syritro.gui.swing.defaultbundle.web;

import org.syritro.defaultbundle.PreferencesAdapter;
import org.osgi.service.prefs.Preferences;

public class WebLinkPreferencesAdapter implements PreferencesAdapter<WebLink> {

    public static final String NAME = "NAME";
    public static final String WILDCARD = "WILDCARD";
    public static final String URL   = "URL";
    
    @Override
    public WebLink fromPreferences(Preferences preferences) {
        String name = preferences.get(NAME, null);
        String wildcard = preferences.get(WILDCARD, null);
        String url = preferences.get(URL, null);
        return new WebLink(name, wildcard, url);
    }

    @Override
    public void toPreferences(WebLink object, Preferences node) {
        // Removing the key, rather than leaving it, keeps an older stored value from coming back
        // on the next read.
        if (object.name == null) node.remove(NAME); else node.put(NAME, object.name);
        if (object.wildcard == null) node.remove(WILDCARD); else node.put(WILDCARD, object.wildcard);
        if (object.url == null) node.remove(URL); else node.put(URL, object.url);
    }
}
