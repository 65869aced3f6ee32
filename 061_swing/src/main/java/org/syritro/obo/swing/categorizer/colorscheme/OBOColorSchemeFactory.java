package org.syritro.obo.swing.categorizer.colorscheme;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.defaultbundle.ColorSchemeFactory;
import org.syritro.obo.swing.Activator;
import org.syritro.obo.swing.OBOColorSchemeSelector;
import org.syritro.obo.swing.categorizer.OBOCategory;
import org.syritro.obo.swing.categorizer.OBOCategoryOIDMap;
import org.syritro.obo.swing.categorizer.OBOCategoryOIDMapFactory;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * Makes a Unit holding a new OBO colour scheme, as the OBO filter makes its own: the graph's OBO
 * categories (the only ones, the ones the user picks among several, or new ones made by
 * OBOCategoryOIDMapFactory with their data) are its parent, and their colours are those the user
 * confirms in an OBOColorSchemeSelector. The scheme's key is the first argument, or suggestName()
 * without one. Null on cancel or when no categories are made.
 */
public class OBOColorSchemeFactory implements ColorSchemeFactory {

	public static final String DEFAULT_NAME = "OBO Color Scheme";

	@Override
	public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dependencyCollection, Object... args) {
		DataCollection output = new DataCollection();
		Set<DataDependency> dependencies = new HashSet<DataDependency>();
		Map<String, OBOCategoryOIDMap> maps = dataCollection.getData(OBOCategoryOIDMap.class);
		String categoryMapKey = null;
		OBOCategoryOIDMap categoryMap = null;
		if (maps.isEmpty()) {
			Unit categories = new OBOCategoryOIDMapFactory().getUnit(dataCollection, dependencyCollection);
			if (categories == null) {
				return null;
			}
			for (String key : categories.dataCollection.getDataKeys()) {
				output.addData(key, categories.dataCollection.getBundledData(key));
				if (categories.dataCollection.getData(key) instanceof OBOCategoryOIDMap) {
					categoryMapKey = key;
					categoryMap = (OBOCategoryOIDMap) categories.dataCollection.getData(key);
				}
			}
			dependencies.addAll(categories.dependencies.keySet());
		} else {
			Object[] keys = maps.keySet().toArray();
			categoryMapKey = (String) (keys.length == 1 ? keys[0]
					: JOptionPane.showInputDialog(null, "OBO Categories:", "New OBO Color Scheme", JOptionPane.QUESTION_MESSAGE, null, keys, keys[0]));
			categoryMap = maps.get(categoryMapKey);
		}
		if (categoryMap == null) {
			return null;
		}

		List<String> names = new ArrayList<String>();
		for (OBOCategory category : categoryMap) {
			names.add(category.getName());
		}
		OBOColorSchemeSelector selector = new OBOColorSchemeSelector();
		selector.setOBOCategories(names);
		if (JOptionPane.showConfirmDialog(null, selector, "New OBO Color Scheme", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return null;
		}
		OBOColorSchemeGraphData colorScheme = new OBOColorSchemeGraphData();
		if (selector.getOboColorScheme() != null) {
			colorScheme.putAll(selector.getOboColorScheme());
		}
		String key = args != null && args.length > 0 ? (String) args[0] : suggestName();
		output.addData(key, new BundledData<OBOColorSchemeGraphData>(colorScheme,
				new BundledService<DataHandler<OBOColorSchemeGraphData>>(OBOColorSchemeDataHandler.SERVICE_NAME,
						DataHandler.class.getName(), "org.syritro.obo.swing", new Version(1, 0, 0), Activator.bundleContext)));
		dependencies.add(new DataDependency(categoryMapKey, key));
		return new Unit(output, dependencies);
	}

	@Override
	public String suggestName() {
		return DEFAULT_NAME;
	}
}
