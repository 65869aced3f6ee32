package org.syritro.defaultbundle;

import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspacePreferences;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

/**
 * Stores a bundled service as its toString form under the key VALUE and rebuilds it through the
 * given context.
 */
public class BundledServicePreferencesAdapter<K> implements PreferencesAdapter<BundledService<K>> {
	protected BundleContext context;

	public BundledServicePreferencesAdapter(BundleContext context) {
		this.context = context;
	}

	/**
	 * Returns null when the node holds no service.
	 */
	@Override
	public BundledService<K> fromPreferences(Preferences preferences) {
		String value = preferences.get(WorkspacePreferences.VALUE, null);
		if (value == null) {
			return null;
		}
		return BundledService.bundledServiceValue(context, value);
	}

	/**
	 * A null service removes the key.
	 */
	@Override
	public void toPreferences(BundledService<K> object, Preferences node) {
		if (object == null) {
			node.remove(WorkspacePreferences.VALUE);
		} else {
			node.put(WorkspacePreferences.VALUE, object.toString());
		}
	}
}
