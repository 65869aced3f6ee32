/*
 * Dynamic-attribute factory that shows SubsetStatisticsDialog and turns the user's choices into
 * one SubsetStatisticsOIDMap. The map is wrapped as bundled graph data under the typed name and
 * returned inside a Unit. The data is tied to SubsetStatisticsOIDMapHandler as its persistence
 * service.
 */
package org.syritro.analysis.swing.statistics;

import java.util.HashSet;

import org.syritro.analysis.swing.Activator;
import org.syritro.analysis.swing.DynamicAttributeFactory;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.Version;

public class SubsetStatisticsFactory implements DynamicAttributeFactory {
	public static final String DEFAULT_GRAPH_DATA_KEY = "Subset Statistics";

	@Override
	public Unit getUnit(WorkspaceGraph graph) {
		SubsetStatisticsDialog dialog = new SubsetStatisticsDialog(graph);
		// The dialog constructor only returns after the dialog closes, so the OK/Cancel status can
		// be read immediately. Cancel or a window close yields null.
		if (dialog.okCancelPanel.getStatus() == OkCancelPanel.Status.OK) {
			System.out.println("Statistics attribute: " + dialog.attributePanel.select());
			SubsetStatisticsOIDMap statisticsOIDMap = new SubsetStatisticsOIDMap(
					Integer.valueOf(dialog.attributePanel.select()),
					(StatisticType) dialog.statisticsTypeComboBox.getSelectedItem());
			DataCollection output = new DataCollection();

			// Add data to output
			BundledData<SubsetStatisticsOIDMap> graphData = new BundledData<SubsetStatisticsOIDMap>(
					statisticsOIDMap, new BundledService<SubsetStatisticsOIDMapHandler>(
							SubsetStatisticsOIDMapHandler.class.getName(),
							DataHandler.class.getName(), "org.syritro.analysis.swing",
							new Version(1, 0, 0), Activator.bundleContext));
			output.addData(dialog.graphDataNameField.getText(), graphData);

			// The Unit carries the new data and an empty set.
			return new Unit(output, new HashSet<>());
		}
		return null;
	}

}
