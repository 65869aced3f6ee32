/*
 * Opens the APSP dialog and, if OK was pressed, turns each checked box into a named dynamic
 * attribute. Each attribute is an APSPOIDMap of the matching type with no counts yet, bundled with
 * a descriptor that locates APSPOIDMapHandler as a DataHandler service in the
 * org.syritro.analysis.swing bundle at version 1.0.0. The attributes are collected into a Unit
 * with an empty set; cancelling or closing the dialog gives null.
 */
package org.syritro.analysis.swing.dynamicattribute;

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

public class APSPFactory implements DynamicAttributeFactory {

    @Override
    public Unit getUnit(WorkspaceGraph graph) {
        // The constructor returns only after the modal dialog has been disposed, so its state is
        // final here.
        APSPDialog dialog = new APSPDialog();
        if(dialog.okCancelPanel.getStatus() == OkCancelPanel.Status.OK) {
            boolean undirected = dialog.undirectedBox.isSelected();
            boolean source = dialog.sourceBox.isSelected();
            boolean target = dialog.targetBox.isSelected();
            // With OK pressed but no box checked, the Unit carries an empty collection rather than
            // null.
            DataCollection output = new DataCollection();
            if(undirected) {
                // The map starts with no counts; they are computed once an ObservableGraph is set
                // on it.
                BundledData<APSPOIDMap> graphData = new BundledData<APSPOIDMap>(
                    new APSPOIDMap(APSPOIDMap.Type.UNDIRECTED),
                    new BundledService<APSPOIDMapHandler>(
                        APSPOIDMapHandler.class.getName(),
                        DataHandler.class.getName(),
                        "org.syritro.analysis.swing",
                        new Version(1, 0, 0),
                        Activator.bundleContext
                    )
                );
                output.addData("APSP Count", graphData);
            }
            if(source) {
                BundledData<APSPOIDMap> graphData = new BundledData<APSPOIDMap>(
                    new APSPOIDMap(APSPOIDMap.Type.SOURCE),
                    new BundledService<APSPOIDMapHandler>(
                        APSPOIDMapHandler.class.getName(),
                        DataHandler.class.getName(),
                        "org.syritro.analysis.swing",
                        new Version(1, 0, 0),
                        Activator.bundleContext
                    )
                );
                // The Tail attribute uses the SOURCE weighting, which gives more weight to objects
                // near the start of each path.
                output.addData("APSP Tail Count", graphData);
            }
            if(target) {
                BundledData<APSPOIDMap> graphData = new BundledData<APSPOIDMap>(
                    new APSPOIDMap(APSPOIDMap.Type.TARGET),
                    new BundledService<APSPOIDMapHandler>(
                        APSPOIDMapHandler.class.getName(),
                        DataHandler.class.getName(),
                        "org.syritro.analysis.swing",
                        new Version(1, 0, 0),
                        Activator.bundleContext
                    )
                );
                // The Head attribute uses the TARGET weighting, which gives more weight to objects
                // near the end of each path.
                output.addData("APSP Head Count", graphData);
            }
            return new Unit(output, new HashSet<>());
        }
        return null;
    }
}
