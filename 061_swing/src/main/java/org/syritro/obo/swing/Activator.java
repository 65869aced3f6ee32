/*
 * On start, stores the bundle context and this bundle's preferences in static fields. It then
 * builds an OBOColorScheme from each child of the OBO_COLOR_SCHEMES node and registers each under
 * its name. After the schemes, it registers the categorizer factory, the two data handlers and the
 * colour scheme factory. items orders preference children by the number in their names, and
 * readColorScheme uses it at the scheme, category and ID levels. getDefaultColorScheme reads the
 * OBO filter bundle's preferences and looks the chosen name up among the scheme services
 * registered here.
 */
package org.syritro.obo.swing;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import org.syritro.analysis.swing.DynamicAttributeFactory;
import org.syritro.graph.data.DataHandler;
import org.syritro.gui.swing.ColorPreferencesAdapter;
import org.syritro.gui.swing.defaultbundle.ColorSchemeFactory;
import org.syritro.obo.swing.categorizer.OBOCategory;
import org.syritro.obo.swing.categorizer.OBOCategoryOIDMapFactory;
import org.syritro.obo.swing.categorizer.OBOCategoryOIDMapHandler;
import org.syritro.obo.swing.categorizer.colorscheme.OBOColorSchemeDataHandler;
import org.syritro.obo.swing.categorizer.colorscheme.OBOColorSchemeFactory;
import org.syritro.osgi.BundledService;
import org.syritro.osgi.OSGiUtils;
import org.syritro.workspace.PreferenceUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Registers one OBOColorScheme per entry of the preference node OBO_COLOR_SCHEMES (the lines
 * Nav2FilterGenerator prints: itemN/{NAME,URL,CATEGORIES/itemM/{NAME,COLOR,IDS/itemK/STRING_VALUE}}),
 * the OBO categorizer, the OBO colour scheme factory and the data handlers of their data.
 */
public class Activator implements BundleActivator {

	/**
	 * Static so getDefaultColorScheme and the category dialog can reach it; null until start runs.
	 */
	public static BundleContext bundleContext;
	protected static Preferences preferences;

	public static final String OBO_COLOR_SCHEMES = "OBO_COLOR_SCHEMES";

	/**
	 * The bundle and keys under which the OBO filter stores the default colour scheme.
	 */
	static final String FILTER_BUNDLE = "org.syritro.obo.filter";
	static final String DEFAULT_COLOR_SCHEME = "DEFAULT_COLOR_SCHEME";
	static final String USE_DEFAULT_COLOR_SCHEME = "USE_DEFAULT_COLOR_SCHEME";

	public void start(BundleContext context) throws Exception {
		bundleContext = context;
		preferences = PreferenceUtils.getPreferences(context.getBundle());

		// node() creates the node when it is absent, so with no stored schemes none are registered
		// and start goes on.
		Preferences schemes = preferences.node(OBO_COLOR_SCHEMES);
		for (String item : items(schemes)) {
			OBOColorScheme scheme = readColorScheme(schemes.node(item));
			Hashtable<String, String> props = new Hashtable<String, String>();
			// The scheme name is the service name, which getDefaultColorScheme looks up, and also
			// the label shown to the user.
			props.put("SERVICE_NAME", scheme.getName());
			props.put("DISPLAY_NAME", scheme.getName());
			context.registerService(OBOColorScheme.class.getName(), scheme, props);
		}

		Hashtable<String, String> factoryProps = new Hashtable<String, String>();
		factoryProps.put("SERVICE_NAME", OBOCategoryOIDMapFactory.class.getName());
		factoryProps.put("DISPLAY_NAME", "OBO Categories");
		context.registerService(DynamicAttributeFactory.class.getName(), new OBOCategoryOIDMapFactory(), factoryProps);

		Hashtable<String, String> categoryHandlerProps = new Hashtable<String, String>();
		categoryHandlerProps.put("SERVICE_NAME", OBOCategoryOIDMapHandler.SERVICE_NAME);
		context.registerService(DataHandler.class.getName(), new OBOCategoryOIDMapHandler(), categoryHandlerProps);

		Hashtable<String, String> schemeHandlerProps = new Hashtable<String, String>();
		schemeHandlerProps.put("SERVICE_NAME", OBOColorSchemeDataHandler.SERVICE_NAME);
		context.registerService(DataHandler.class.getName(), new OBOColorSchemeDataHandler(), schemeHandlerProps);

		Hashtable<String, String> schemeFactoryProps = new Hashtable<String, String>();
		schemeFactoryProps.put("SERVICE_NAME", OBOColorSchemeFactory.class.getName());
		schemeFactoryProps.put("DISPLAY_NAME", OBOColorSchemeFactory.DEFAULT_NAME);
		context.registerService(ColorSchemeFactory.class.getName(), new OBOColorSchemeFactory(), schemeFactoryProps);
	}

	public void stop(BundleContext context) throws Exception {
	}

	/**
	 * The child names of a node in the order of their item number ("item0", "item1", ...).
	 */
	static Iterable<String> items(Preferences node) throws BackingStoreException {
		Map<Integer, String> output = new TreeMap<Integer, String>();
		for (String name : node.childrenNames()) {
			// Only the digits count, wherever they are in the name, so "a1b2" gets key 12. Names
			// sharing a key, such as item1 and x1, keep only the later one. Names without digits
			// get keys counting down from Integer.MAX_VALUE, so they sort after numbered names.
			// Example: item2, item10, foo, bar give keys 2, 10, MAX-2, MAX-3, which orders them
			// item2, item10, bar, foo.
			String digits = name.replaceAll("\\D", "");
			output.put(digits.isEmpty() ? Integer.MAX_VALUE - output.size() : Integer.parseInt(digits), name);
		}
		return output.values();
	}

	static OBOColorScheme readColorScheme(Preferences node) throws BackingStoreException {
		// A missing NAME falls back to the preference node's own name; URL may stay null.
		OBOColorScheme scheme = new OBOColorScheme(node.get("NAME", node.name()), node.get("URL", null));
		Preferences categories = node.node("CATEGORIES");
		for (String item : items(categories)) {
			Preferences categoryNode = categories.node(item);
			// A category without COLOR is black; a stored value is parsed by
			// ColorPreferencesAdapter.
			String color = categoryNode.get("COLOR", null);
			OBOCategory category = new OBOCategory(categoryNode.get("NAME", item),
					color != null ? ColorPreferencesAdapter.stringToColor(color) : Color.BLACK);
			Preferences ids = categoryNode.node("IDS");
			for (String id : items(ids)) {
				// Entries without STRING_VALUE are skipped, so the category can hold fewer IDs
				// than the IDS node has children.
				String value = ids.node(id).get("STRING_VALUE", null);
				if (value != null) {
					category.getIDs().add(value);
				}
			}
			// addCategory also puts the name and colour into the scheme's map, so the map follows
			// item order.
			scheme.addCategory(category);
		}
		return scheme;
	}

	/**
	 * The colour scheme chosen in the OBO filter preferences, or null when none is chosen or its
	 * use is switched off.
	 */
	public static OBOColorScheme getDefaultColorScheme() {
		// When the filter bundle is not found there is no default.
		Bundle filterBundle = OSGiUtils.getBundle(FILTER_BUNDLE);
		if (filterBundle == null) {
			return null;
		}
		Preferences filterPreferences = PreferenceUtils.getPreferences(filterBundle);
		String name = filterPreferences.get(DEFAULT_COLOR_SCHEME, null);
		// Both a stored name and USE_DEFAULT_COLOR_SCHEME set to true are needed; the flag counts
		// as false when absent.
		if (name == null || !filterPreferences.getBoolean(USE_DEFAULT_COLOR_SCHEME, false)) {
			return null;
		}
		try {
			// Looks the scheme up among the registered OBOColorScheme services by the name start
			// used as SERVICE_NAME. Any failure is printed and treated as no default.
			BundledService<OBOColorScheme> service = BundledService.getBundledService(bundleContext, OBOColorScheme.class, name);
			return service != null ? service.getServiceFromBundle() : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
