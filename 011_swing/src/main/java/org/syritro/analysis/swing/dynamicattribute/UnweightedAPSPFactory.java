/*
 * Asks the user, through a modal UnweightedAPSPDialog, for an origin subset and a set of edge
 * directions. It returns a Unit holding one UnweightedAPSPOIDMap per checked direction, each with
 * the same origin and its own key. The maps are only built here and count nothing until their
 * graphs are set. If the dialog did not end with OK, null is returned.
 */
package org.syritro.analysis.swing.dynamicattribute;

import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Objects;

import java.util.HashSet;

import org.syritro.analysis.swing.Activator;
import org.syritro.analysis.swing.DynamicAttributeFactory;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.Version;

public class UnweightedAPSPFactory
implements DynamicAttributeFactory{

	public Unit getUnit(WorkspaceGraph graph) {

		long originSubset;
		
		UnweightedAPSPDialog dialog = new UnweightedAPSPDialog(graph);

		// The dialog constructor has already blocked until the user closed it, so its status and
		// fields are settled here.
		if(dialog.okCancelPanel.getStatus() == OkCancelPanel.Status.OK) {
			// Unless exactly one subset was chosen, the origin stays InvalidOID, which makes the
			// map use every node of the graph.
			originSubset = Objects.InvalidOID;
			if(dialog.results != null && dialog.results.size() == 1) {
				// The loop only pulls the single element out of the set.
				for (long result : dialog.results) {
					originSubset = result;
				}
			}

			boolean any = dialog.anyBox.isSelected();
			boolean ingoing = dialog.ingoingBox.isSelected();
			boolean outgoing = dialog.outgoingBox.isSelected();

			// With no box checked, the collection is empty but a Unit is still returned. Example:
			// Any and Outgoing checked with subset s selected give two entries, both with origin
			// s.
			DataCollection output = new DataCollection();
			if(any) {
				BundledData<UnweightedAPSPOIDMap> graphData = new BundledData<UnweightedAPSPOIDMap>(
						new UnweightedAPSPOIDMap(originSubset, EdgesDirection.Any),
						new BundledService<UnweightedAPSPOIDMapHandler>(
								UnweightedAPSPOIDMapHandler.class.getName(), 
								DataHandler.class.getName(), 
								"org.syritro.analysis.swing", 
								new Version(1, 0, 0), 
								Activator.bundleContext));
				output.addData("Unweighted APSP Count", graphData);
			}
			
			if(ingoing) {
				BundledData<UnweightedAPSPOIDMap> graphData = new BundledData<UnweightedAPSPOIDMap>(
						new UnweightedAPSPOIDMap(originSubset, EdgesDirection.Ingoing),
						new BundledService<UnweightedAPSPOIDMapHandler>(
								UnweightedAPSPOIDMapHandler.class.getName(), 
								DataHandler.class.getName(), 
								"org.syritro.analysis.swing", 
								new Version(1, 0, 0), 
								Activator.bundleContext));
				output.addData("Unweighted APSP Tail Count", graphData);
			}
			
			if(outgoing) {
				BundledData<UnweightedAPSPOIDMap> graphData = new BundledData<UnweightedAPSPOIDMap>(
						new UnweightedAPSPOIDMap(originSubset, EdgesDirection.Outgoing),
						new BundledService<UnweightedAPSPOIDMapHandler>(
								UnweightedAPSPOIDMapHandler.class.getName(), 
								DataHandler.class.getName(), 
								"org.syritro.analysis.swing", 
								new Version(1, 0, 0), 
								Activator.bundleContext));
				output.addData("Unweighted  APSP Head Count", graphData);
			}
			
			return new Unit(output, new HashSet<>());
		}
		else {
			return null;
		}

	}
}
