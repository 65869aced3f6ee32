/*
 * Builds the Unit of data and dependencies for a new color scheme filter after asking the user
 * through a modal NewColorSchemeFilterDialog. On OK, the unit holds three things: the filter under
 * the child key, bundled with a reference to ColorSchemeFilterHandler; a parent-to-child
 * dependency; and, when a scheme is chosen or created, a child-to-scheme dependency. A scheme
 * created by a ColorSchemeFactory also brings its own data and dependencies into the unit. Any
 * status other than OK returns null.
 */
package org.seltarix.gui.opengl.renderer.filter.colorscheme;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.defaultbundle.ColorScheme;
import org.syritro.gui.swing.defaultbundle.ColorSchemeFactory;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.osgi.BundledService;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.osgi.framework.BundleException;
import org.osgi.framework.Version;

public class ColorSchemeFilterFactory implements NodeFilterFactory {

	public static final String DEFAULT_FILTER_NAME = "Color Scheme Filter";

	@Override
	public Unit getUnit(DataCollection dataCollection,
			DataDependencyCollection dataDependencyCollection, String parent,
			String child, Object... arg3) {

		ColorSchemeFilter colorSchemeFilter = new ColorSchemeFilter();

			// Choose a color scheme
			NewColorSchemeFilterDialog dialog = new NewColorSchemeFilterDialog(
					dataCollection);


			if (dialog.okCancelPanel.getStatus() == OkCancelPanel.Status.OK) {

				// Either a new color scheme added or existing color scheme,
				// and dependency added
				DataCollection candidateData = new DataCollection();


				// Process the new color scheme.
				Set<DataDependency> dependencySet = new HashSet<DataDependency>();
				// The check box chooses between creating a new scheme and linking to an existing
				// one.
				if (dialog.addNewColorSchemeCheckBox.isSelected()) {

					Object selection = dialog.colorSchemeFactoryComboBox
							.getSelectedItem();
					if (selection != null) {

						// The factory combo box model holds BundledService<ColorSchemeFactory>
						// items, so this cast matches what the dialog supplies.
						BundledService<ColorSchemeFactory> colorSchemeFactoryService = (BundledService<ColorSchemeFactory>) selection;
						ColorSchemeFactory colorSchemeFactory;
						try {
							colorSchemeFactory = colorSchemeFactoryService
									.getServiceFromBundle();
							Unit unit = colorSchemeFactory.getUnit(dataCollection, dataDependencyCollection, null);
							if(unit != null){
								for(String key : unit.dataCollection.getDataKeys()){
									candidateData.addData(key, unit.dataCollection.getBundledData(key));
								}
								for(DataDependency dataDependency :  unit.dependencies.keySet()){
									dependencySet.add(dataDependency);
								}
								// If the factory's unit holds several ColorSchemes, the last one
								// in map iteration order wins. If it holds none, the key stays
								// null and no scheme dependency is added.
								String colorSchemeKey = null;
								for(Map.Entry<String, ColorScheme> entry : unit.dataCollection.getData(ColorScheme.class).entrySet()){
									colorSchemeKey = entry.getKey();
								}
								if(colorSchemeKey != null){
									dependencySet.add(new DataDependency(child, colorSchemeKey));
								}
							}
						} catch (BundleException e) {
							// On failure, the filter is still returned, just without a scheme
							// dependency.
							e.printStackTrace();
						}
					}
				} else if (dialog.graphDataComboBox.getSelectedItem() != null) {
					// The selected item is the key of an existing ColorScheme in dataCollection.
					dependencySet.add(new DataDependency(child, (String) dialog.graphDataComboBox.getSelectedItem()));
				}

				
				// Version 1.0.0 equals the handler's getMinimumVersion. Activator.bundleContext
				// must already be set by start.
				BundledData<ColorSchemeFilter> graphData = new BundledData<ColorSchemeFilter>(colorSchemeFilter,
						new BundledService<ColorSchemeFilterHandler>(ColorSchemeFilterHandler.SERVICE_NAME, DataHandler.class
								.getName(), "org.seltarix.gui.opengl.renderer.filter.colorscheme",
								new Version(1, 0, 0), Activator.bundleContext));
				candidateData.addData(child, graphData);
				
				
				// Links the parent data to the new filter. Together with the dependency above,
				// this gives the chain parent -> filter -> scheme.
				dependencySet.add(new DataDependency(parent, child));

				return(new Unit(candidateData, dependencySet));
			}
		return null;
	}

	@Override
	public String suggestChildName() {
		return(DEFAULT_FILTER_NAME);
	}

}
