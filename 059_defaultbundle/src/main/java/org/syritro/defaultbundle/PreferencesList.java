package org.syritro.defaultbundle;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * A list kept in a preference node: it is loaded from the node's children, and every change
 * rewrites and flushes the node, so the contents persist as preferences.
 */
public class PreferencesList<K> extends AbstractList<K> {
	protected Preferences node;
	protected ListPreferencesAdapter<K> listAdapter;
	protected List<K> list;

	/**
	 * Loads the elements stored under the node.
	 */
	public PreferencesList(Preferences node, PreferencesAdapter<K> adapter) {
		this.node = node;
		this.listAdapter = new ListPreferencesAdapter<K>(adapter);
		this.list = listAdapter.fromPreferences(node);
	}

	/**
	 * Takes the given elements as the contents and writes them to the node. The elements are
	 * copied first, so initial may itself be a list over the same node.
	 */
	public PreferencesList(Preferences node, List<K> initial, PreferencesAdapter<K> adapter) {
		this.node = node;
		this.listAdapter = new ListPreferencesAdapter<K>(adapter);
		this.list = new ArrayList<K>(initial);
		write();
	}

	/**
	 * A failed flush is only printed; the node keeps the change in memory.
	 */
	protected void write() {
		listAdapter.toPreferences(list, node);
		try {
			node.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	@Override
	public K get(int index) {
		return list.get(index);
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public K set(int index, K element) {
		K output = list.set(index, element);
		write();
		return output;
	}

	@Override
	public void add(int index, K element) {
		list.add(index, element);
		write();
	}

	@Override
	public K remove(int index) {
		K output = list.remove(index);
		write();
		return output;
	}
}
