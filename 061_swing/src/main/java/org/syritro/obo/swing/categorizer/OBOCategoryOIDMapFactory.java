/*
 * Builds one OBOCategoryOIDMap from the choices made in an OBOCategoryDialog and returns it in a
 * Unit under the name typed in the dialog. The two public entry points differ only in how they
 * find the graph whose node attributes can supply IDs. A workspace graph gives it directly, while
 * a bare data collection is matched against every graph of the workspace service. The private
 * getUnit then reads the dialog, takes the chosen scheme's categories and URL, and wraps the map
 * with the handler that saves and reloads it.
 */
package org.syritro.obo.swing.categorizer;

import com.sparsity.sparksee.gdb.Attribute;

import java.util.HashSet;
import java.util.Iterator;

import org.syritro.analysis.swing.DynamicAttributeFactory;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.graph.data.UnitFactory;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.obo.swing.Activator;
import org.syritro.obo.swing.OBOColorScheme;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;

/**
 * Makes a Unit holding one new OBOCategoryOIDMap, as the user sets it in an OBOCategoryDialog; null
 * on cancel, or when there is no ID source or no colour scheme to take the categories from.
 */
public class OBOCategoryOIDMapFactory implements DynamicAttributeFactory, UnitFactory {

	@Override
	public Unit getUnit(WorkspaceGraph graph) {
		return getUnit(graph.getDataCollection(), graph.getObservableGraph());
	}

	@Override
	public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dependencyCollection, Object... args) {
		// the workspace graph of the data collection, whose node attributes may hold the IDs
		ObservableGraph graph = null;
		ServiceReference<?> reference = Activator.bundleContext.getServiceReference(WorkspaceService.class.getName());
		WorkspaceService workspace = (WorkspaceService) Activator.bundleContext.getService(reference);
		// Collections are compared by identity. When none matches, the graph stays null; when
		// several match, the last one wins.
		for (Iterator<WorkspaceGraph> graphs = workspace.graphIterator(); graphs.hasNext();) {
			WorkspaceGraph workspaceGraph = graphs.next();
			if (workspaceGraph.getDataCollection() == dataCollection) {
				graph = workspaceGraph.getObservableGraph();
			}
		}
		// The service is released once the scan ends, and only the graph taken from it is used
		// afterwards.
		Activator.bundleContext.ungetService(reference);
		return getUnit(dataCollection, graph);
	}

	@SuppressWarnings("unchecked")
	private Unit getUnit(DataCollection dataCollection, ObservableGraph graph) {
		OBOCategoryDialog dialog = new OBOCategoryDialog(dataCollection, graph);
		if (dialog.okCancelPanel.getStatus() != OkCancelPanel.Status.OK
				|| dialog.sourceComboBox.getSelectedItem() == null || dialog.schemeComboBox.getSelectedItem() == null) {
			return null;
		}
		OBOColorScheme scheme;
		try {
			// The scheme combo box holds BundledService entries; if the scheme cannot be fetched
			// from its bundle, no map is made.
			scheme = ((BundledService<OBOColorScheme>) dialog.schemeComboBox.getSelectedItem()).getServiceFromBundle();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Object source = dialog.sources.get(dialog.sourceComboBox.getSelectedItem());
		// An Integer source is a node attribute ID, so the map gets no source key. Any other
		// source is a data key, and the attribute is set invalid.
		OBOCategoryOIDMap categoryMap = source instanceof Integer
				? new OBOCategoryOIDMap(scheme.getURL(), scheme.getCategories(), null, (Integer) source)
				: new OBOCategoryOIDMap(scheme.getURL(), scheme.getCategories(), (String) source, Attribute.InvalidAttribute);

		DataCollection output = new DataCollection();
		output.addData(dialog.nameField.getText(), new BundledData<OBOCategoryOIDMap>(categoryMap,
				new BundledService<DataHandler<OBOCategoryOIDMap>>(OBOCategoryOIDMapHandler.SERVICE_NAME,
						DataHandler.class.getName(), "org.syritro.obo.swing", new Version(1, 0, 0), Activator.bundleContext)));
		// The new map has no parents here, so the dependency set is empty.
		return new Unit(output, new HashSet<>());
	}
}
