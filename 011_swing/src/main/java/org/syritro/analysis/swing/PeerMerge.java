/*
 * Adds derived edges between selected nodes that share an intermediate node, after the user
 * confirms in PeerMergeDialog. For each ordered pair of distinct selected nodes a and b, an edge
 * of type "Merged Edge" from a to b is queued when some third node x has an edge a to x and an
 * edge x to b. Scores are then computed, all edges are created in one batch, and each scored edge
 * gets its value in the Double attribute "Relation". The edge type and the attribute are created
 * on first use. Whether the action is enabled follows the graph and the view passed to the
 * setters.
 */
package org.syritro.analysis.swing;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

public class PeerMerge extends AbstractWorkspaceAction implements WorkspaceAction,
		GraphViewAwareComponent {

	/**
	 * Kept only to toggle the enabled state. The computation reads the graph through graphView
	 * instead.
	 */
	public WorkspaceGraph currentGraph = null;
	private GraphView graphView;
	
	public static final String MERGED_EDGE = "Merged Edge";
	public static final String RELATION = "Relation";
	
	/**
	 * Each constant's toString gives the display text shown in PeerMergeDialog's combo box.
	 */
	public enum MergeType {
		NODE("Node"), EDGE("Edge");

		String toString;

		MergeType(String toString) {
			this.toString = toString;
		}

		public String toString() {
			return toString;
		}
	}

	public PeerMerge() {
		super("Derive Edges");
		setEnabled(false);
	}

	public void setWorkspace(Workspace workspace) {
	}

	public void setWorkspaceGraph(WorkspaceGraph wg) {
		this.currentGraph = wg;
		if (this.currentGraph != null) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
	}

	public WorkspaceService getWorkspaceService() {
		return null;
	}

	public void bindToWorkspace(WorkspaceService arg0) {
	}

	/**
	 * This and setWorkspaceGraph both set the enabled state, so whichever is called last decides
	 * it.
	 */
	public void setCurrentGraphView(GraphView graphView) {
		this.graphView = graphView;
		setEnabled(graphView!=null);
	}


	public void actionPerformed(ActionEvent arg0) {
		PeerMergeDialog dialog = new PeerMergeDialog();
		// The dialog is modal and shown from its constructor, so this line runs only after it
		// closes. Any status other than OK stops the action.
		if(dialog.okCancelPanel.getStatus()!=OkCancelPanel.Status.OK) return;
		List<Long> objects = new ArrayList<Long>();
		// Only nodes selected in an ObjectsSelectorView are used. With any other view the list
		// stays empty and no edges are made.
		if (graphView instanceof ObjectsSelectorView) {
			objects.addAll(((ObjectsSelectorView) graphView)
					.getSelectedObjects().nodeVector());
		}
		assert (graphView != null);
		
		/*
		 * Check the Merged Edge type exists!
		 */
		int mergedEdge = graphView.getWorkspaceGraph().getObservableGraph().findType(MERGED_EDGE);
		// Looking up the type and attribute before creating them lets repeated runs reuse the same
		// edge type and attribute.
		if(mergedEdge == Type.InvalidType) {
			mergedEdge = graphView.getWorkspaceGraph().getObservableGraph().newEdgeType(MERGED_EDGE, false, false);
		}
		int mergedCount = 
			graphView.getWorkspaceGraph().getObservableGraph().findAttribute(mergedEdge, RELATION);			
		if(mergedCount == Attribute.InvalidAttribute) {
			mergedCount = graphView.getWorkspaceGraph().getObservableGraph().newAttribute(
						mergedEdge, RELATION, DataType.Double, AttributeKind.Basic);
		}
		int count=0;
		ArrayList<ObservableGraph.PotentialEdge> edgeList = new ArrayList<ObservableGraph.PotentialEdge>();
		// Iterate all potential source objects
		for(long a : objects) {		
		
			// Iterate also all target objects
			for(long b : objects) {
				// Exclude self relationship
				if(a == b)
					 continue;

				Set<Long> aNeighbors = graphView.getWorkspaceGraph().getObservableGraph().neighbors(a, EdgesDirection.Outgoing);
				Set<Long> bNeighbors = graphView.getWorkspaceGraph().getObservableGraph().neighbors(b, EdgesDirection.Ingoing);
				aNeighbors.retainAll(bNeighbors);
				// Removing a and b keeps the endpoints themselves, for instance through a direct
				// edge a to b together with a loop on b, from counting as a shared intermediate.
				aNeighbors.remove(a);
				aNeighbors.remove(b);
				// Both (a, b) and (b, a) are tested, so one pair of nodes can get one edge in each
				// direction.
				if(aNeighbors.size()>0) {
					ObservableGraph.PotentialEdge newEdge = graphView.getWorkspaceGraph().getObservableGraph().new PotentialEdge(
							mergedEdge, a, b);
					edgeList.add(newEdge);
					count++;
				}							
			}
		}
		// Scores are computed before the merged edges exist, so they do not enter the neighbour sets.
		ArrayList<Value> values = new ArrayList<Value>();
		for(ObservableGraph.PotentialEdge potentialEdge : edgeList) {
			Set<Long> aNeighbors = graphView.getWorkspaceGraph().getObservableGraph().neighbors(potentialEdge.getTail(), EdgesDirection.Outgoing);
			Set<Long> bNeighbors = graphView.getWorkspaceGraph().getObservableGraph().neighbors(potentialEdge.getHead(), EdgesDirection.Ingoing);
			Set<Long> total = new HashSet<Long>(aNeighbors);
			total.addAll(bNeighbors);
			aNeighbors.retainAll(bNeighbors);
			aNeighbors.remove(potentialEdge.getTail());
			aNeighbors.remove(potentialEdge.getHead());
			Value value = null;
			if(aNeighbors.size()>0) {
				value = new Value();
				// The score is shared intermediates divided by the union of a's outgoing and b's
				// incoming neighbours. For example, a to {x, y, z} and {x, y, w} to b give 2 / 4 =
				// 0.5.
				double totalValue = (double)aNeighbors.size() / (double)total.size();
				if(aNeighbors.contains(potentialEdge.getHead())) {
					totalValue = totalValue + 1.0;
				}
				value.setDouble(totalValue);
			}
			// A null value is still added so that values stays index-aligned with edgeList. Null
			// entries get no attribute.
			values.add(value);
		}
		// All edges are created in one batch, so the loop below can read their OIDs through getOid.
		graphView.getWorkspaceGraph().getObservableGraph().newEdges(edgeList); 
		for(int i = 0; i < edgeList.size(); i++) {
			if(values.get(i) != null) {
				graphView.getWorkspaceGraph().getObservableGraph().setAttribute(
						edgeList.get(i).getOid(), mergedCount, values.get(i));
			}
		}
	
	 	// Prints how many merged edges were queued to standard output.
	 	System.out.println("Count: " + count);
	}
	
}
