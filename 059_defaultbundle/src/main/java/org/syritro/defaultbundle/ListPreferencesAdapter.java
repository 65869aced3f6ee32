package org.syritro.defaultbundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.syritro.workspace.PreferenceUtils;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Stores a list as the child nodes "0", "1", ... of a node, one element per child, written by the
 * element adapter. Callers flush.
 */
public class ListPreferencesAdapter<K> implements PreferencesAdapter<List<K>> {
	protected PreferencesAdapter<K> elementAdapter;

	public ListPreferencesAdapter(PreferencesAdapter<K> elementAdapter) {
		this.elementAdapter = elementAdapter;
	}

	/**
	 * Children are read in numeric order; names that are not numbers are skipped. The result is a
	 * new mutable list, empty when the node has no children.
	 */
	@Override
	public List<K> fromPreferences(Preferences node) {
		TreeMap<Integer,String> children = new TreeMap<Integer,String>();
		try {
			for (String name : node.childrenNames()) {
				try {
					children.put(Integer.valueOf(name), name);
				} catch (NumberFormatException e) {
					// not an element
				}
			}
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}

		List<K> output = new ArrayList<K>();
		for (String name : children.values()) {
			output.add(elementAdapter.fromPreferences(node.node(name)));
		}
		return output;
	}

	/**
	 * Replaces every key and child of the node by the list.
	 */
	@Override
	public void toPreferences(List<K> list, Preferences node) {
		PreferenceUtils.clearPreferences(node);
		for (int i = 0; i < list.size(); i++) {
			elementAdapter.toPreferences(list.get(i), node.node(Integer.toString(i)));
		}
	}
}
