/*
 * Opens the BFS centrality dialog and, if OK was pressed, adds one dynamic attribute per checked
 * box. Each attribute is a BFSCentralityOIDMap of the matching Type, paired with a descriptor that
 * finds BFSCentralityOIDMapHandler as a DataHandler service in the org.syritro.analysis.swing
 * bundle at version 1.0.0. The attributes are gathered in a DataCollection and returned in a Unit
 * with an empty set; cancelling or closing the dialog returns null.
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

public class BFSCentralityFactory implements DynamicAttributeFactory {

    @Override
    public Unit getUnit(WorkspaceGraph graph) {
        // The modal dialog blocks here until disposed, so the checkbox states read below are
        // final.
        BFSCentralityDialog dialog = new BFSCentralityDialog();
        if(dialog.okCancelPanel.getStatus() == OkCancelPanel.Status.OK) {
            // All five selections are read before anything is built; they are independent, so any
            // combination is allowed, including none.
            boolean bfsCountDirected = dialog.bfsDirectedBox.isSelected();
            boolean bfsCountUndirected = dialog.bfsUndirectedBox.isSelected();
            boolean closenessCentralityIncoming = dialog.closenessCentralityIncomingBox.isSelected();
            boolean closenessCentralityOutgoing = dialog.closenessCentralityOutgoingBox.isSelected();
            boolean closenessCentralityUndirected = dialog.closenessCentralityUndirectedBox.isSelected();

            // With OK pressed and nothing checked, the Unit holds an empty collection rather than
            // null.
            DataCollection output = new DataCollection();

            if(bfsCountDirected) {
                // Apart from the Type constant and the attribute name, the five blocks build
                // identical BundledData, with the same handler descriptor for every measure. The
                // five names are all distinct.
                BundledData<BFSCentralityOIDMap> graphData = new BundledData<BFSCentralityOIDMap>(
                    new BFSCentralityOIDMap(BFSCentralityOIDMap.Type.BFS_DIRECTED),
                    new BundledService<BFSCentralityOIDMapHandler>(
                        BFSCentralityOIDMapHandler.class.getName(),
                        DataHandler.class.getName(),
                        "org.syritro.analysis.swing",
                        new Version(1, 0, 0),
                        Activator.bundleContext
                    )
                );
                output.addData("BFS Count (Directed)", graphData);
            }
            // The undirected BFS count gets its own map and name, separate from the directed one,
            // so both can be added in one pass.
            if(bfsCountUndirected) {
                BundledData<BFSCentralityOIDMap> graphData = new BundledData<BFSCentralityOIDMap>(
                    new BFSCentralityOIDMap(BFSCentralityOIDMap.Type.BFS_UNDIRECTED),
                    new BundledService<BFSCentralityOIDMapHandler>(
                        BFSCentralityOIDMapHandler.class.getName(),
                        DataHandler.class.getName(),
                        "org.syritro.analysis.swing",
                        new Version(1, 0, 0),
                        Activator.bundleContext
                    )
                );
                output.addData("BFS Count (Undirected)", graphData);
            }
            // The three closeness blocks differ only in Type and name: incoming, outgoing and
            // undirected.
            if(closenessCentralityIncoming) {
                BundledData<BFSCentralityOIDMap> graphData = new BundledData<BFSCentralityOIDMap>(
                    new BFSCentralityOIDMap(BFSCentralityOIDMap.Type.CLOSENESS_CENTRALITY_INCOMING),
                    new BundledService<BFSCentralityOIDMapHandler>(
                        BFSCentralityOIDMapHandler.class.getName(),
                        DataHandler.class.getName(),
                        "org.syritro.analysis.swing",
                        new Version(1, 0, 0),
                        Activator.bundleContext
                    )
                );
                output.addData("Closeness Centrality (Incoming)", graphData);
            }
            if(closenessCentralityOutgoing) {
                BundledData<BFSCentralityOIDMap> graphData = new BundledData<BFSCentralityOIDMap>(
                    new BFSCentralityOIDMap(BFSCentralityOIDMap.Type.CLOSENESS_CENTRALITY_OUTGOING),
                    new BundledService<BFSCentralityOIDMapHandler>(
                        BFSCentralityOIDMapHandler.class.getName(),
                        DataHandler.class.getName(),
                        "org.syritro.analysis.swing",
                        new Version(1, 0, 0),
                        Activator.bundleContext
                    )
                );
                output.addData("Closeness Centrality (Outgoing)", graphData);
            }
            // Undirected closeness is added last, matching the order of the rows in the dialog.
            if(closenessCentralityUndirected) {
                BundledData<BFSCentralityOIDMap> graphData = new BundledData<BFSCentralityOIDMap>(
                    new BFSCentralityOIDMap(BFSCentralityOIDMap.Type.CLOSENESS_CENTRALITY_UNDIRECTED),
                    new BundledService<BFSCentralityOIDMapHandler>(
                        BFSCentralityOIDMapHandler.class.getName(),
                        DataHandler.class.getName(),
                        "org.syritro.analysis.swing",
                        new Version(1, 0, 0),
                        Activator.bundleContext
                    )
                );
                output.addData("Closeness Centrality (Undirected)", graphData);
            }
            // The Unit has the same shape as the APSP factory's: the collection plus an empty
            // HashSet.
            return new Unit(output, new HashSet<>());
        }
        return null;
    }
}
