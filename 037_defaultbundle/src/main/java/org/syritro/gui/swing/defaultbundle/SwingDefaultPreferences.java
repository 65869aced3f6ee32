/*
 * Keeps the user's web links as a list stored under the WEBLINKS child of the bundle's preferences
 * node. Each change reads the whole list through getWebLinks, alters it in memory, writes it back
 * through a ListPreferencesAdapter and flushes the node. A flush failure is only printed, so
 * callers get no error.
 */
package org.syritro.gui.swing.defaultbundle;

import java.util.List;

import org.syritro.defaultbundle.ListPreferencesAdapter;
import org.syritro.gui.swing.defaultbundle.web.WebLink;
import org.syritro.gui.swing.defaultbundle.web.WebLinkPreferencesAdapter;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class SwingDefaultPreferences {
	protected static String WEBLINKS = "WEBLINKS";

	protected static void addWebLink(String name, String wildcard, String url) {
		ListPreferencesAdapter<WebLink> listPreferencesAdapter = new ListPreferencesAdapter<WebLink>(
				new WebLinkPreferencesAdapter());
		Preferences listNode = Activator.preferences.node(WEBLINKS);

		List<WebLink> webLinks = getWebLinks();
		webLinks.add(new WebLink(name, wildcard, url));
		listPreferencesAdapter.toPreferences(webLinks, listNode);
		try {
			listNode.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	protected static void editWebLink(int index, String name, String wildcard,
			String url) {
		ListPreferencesAdapter<WebLink> listPreferencesAdapter = new ListPreferencesAdapter<WebLink>(
				new WebLinkPreferencesAdapter());
		Preferences listNode = Activator.preferences.node(WEBLINKS);

		List<WebLink> webLinks = getWebLinks();
		// Removing and then adding at the same index replaces the link in place and keeps its
		// position. The index is the row shown in the preferences list, which is loaded from this
		// same list in the same order.
		webLinks.remove(index);
		webLinks.add(index, new WebLink(name, wildcard, url));
		listPreferencesAdapter.toPreferences(webLinks, listNode);
		try {
			listNode.flush();
			System.out.println("listNode Flush.");
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	public static List<WebLink> getWebLinks() {
		ListPreferencesAdapter<WebLink> listPreferencesAdapter = new ListPreferencesAdapter<WebLink>(
				new WebLinkPreferencesAdapter());
		Preferences listNode = Activator.preferences.node(WEBLINKS);
		return listPreferencesAdapter.fromPreferences(listNode);
	}

}
