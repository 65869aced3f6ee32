package org.syritro.biopax.swing;

import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.EdgesDirection;

import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.TreeSet;

import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Workspace action to select all the descendants of the actually selected objects.
 * 
 * @see WorkspaceAction
 * 
 * @see AbstractWorkspaceAction
 * 
 * @see GraphViewAwareComponent
 */
public class FindAllPathwaysAction extends AbstractWorkspaceAction
	implements WorkspaceAction, GraphViewAwareComponent {

	/**
	 * Stays null until setCurrentGraphView receives an ObjectsSelectorView; the methods below
	 * dereference it unchecked.
	 */
	public ObjectsSelectorView graphView = null;
	
	/**
	 * Constructor.
	 * <p>Call the superclass constructor with the action name corresponding to its purpose.</p>
	 * <p>Set initially its state to disable.</p>
	 */
	public FindAllPathwaysAction() {
		super("Find all pathways");

		this.setEnabled(false);
	}

	/**
	 * This is the action to be perform: add all the descendants of the selected nodes to the selection.
	 * 
	 * @param event
	 */
	public void actionPerformed(ActionEvent event) {
		this.graphView.getSelectedObjects();
		int interactionType = this.graphView.getWorkspaceGraph().getObservableGraph().findType("interaction");
		int pathwayType = this.graphView.getWorkspaceGraph().getObservableGraph().findType("physicalEntity");
		int pathwayID = this.graphView.getWorkspaceGraph().getObservableGraph().findAttribute(pathwayType, "physicalEntity.id");
		System.out.println("Finding all: " + interactionType + " " + pathwayType + " " + pathwayID);
		Set<Long> output = new TreeSet<Long>();
		
		// Each selected root gets its own visited set, so shared descendants are walked again per
		// root; the TreeSet merges the duplicates.
		for (Long oid : this.graphView.getSelectedObjects().nodeVector()) {
			output.addAll(getAllDescendants(oid, new TreeSet<Long>(), interactionType, pathwayType, pathwayID));
		}

		
		// Adds to the current selection rather than replacing it.
		this.graphView.getSelectedObjects().add(output);
	}

	@Override
	public void setWorkspaceGraph(WorkspaceGraph graph) {}

	/**
	 * Set the current graph view.
	 * <p>The current graph view will be the actually selected for the WorkspaceGraph associated with this action.</p>
	 * <p>The action is enabled only while the view's data collection holds BioPAX XML data.</p>
	 * 
	 * @param graphView the new current graph view.
	 * 
	 */
	@Override
	public void setCurrentGraphView(GraphView graphView) {
		// Identity comparison: passing the view already held skips this branch.
		if ((graphView instanceof ObjectsSelectorView) && (this.graphView != graphView)) {
			this.graphView = (ObjectsSelectorView) graphView;
			this.setEnabled(true);
		}
		
		// A null view leaves the held view and the enabled state unchanged.
		if (graphView != null) {
			this.setEnabled((graphView instanceof ObjectsSelectorView) &&
					graphView.getWorkspaceGraph().getDataCollection().getData("BioPAX XML") != null);
		}
	}
	
	/**
	 * Depth-first walk; visited is shared through the recursion and oid is marked before its
	 * children, so cycles end. With A→B and B→A, starting at A adds B and then skips A.
	 */
	private Set<Long> getAllDescendants(long oid, 
							   		    Set<Long> visited,
							            int interactionType, int pathwayType, int pathwayID) {
		Set<Long> output = new TreeSet<Long>();
		visited.add(oid);
		Set<Long> children = getChildren(oid, interactionType);
		for (Long child : children) {
			if (! visited.contains(child)) {
				output.add(child);
				if (hasChildren(child, interactionType)) {
					output.addAll(getAllDescendants(child, visited, 
							                        interactionType, pathwayType, pathwayID));
				}
				else {
					// Leaves are marked here, so a leaf reached from two parents is added once.
					visited.add(child);
				}
			}
		}
		return output;
	}
	
	/**
	 * Must agree with getChildren's two sources; edge ids fail isNode and are always leaves.
	 */
	private boolean hasChildren(long oid, int interactionType) {
		if (this.graphView.getWorkspaceGraph().getObservableGraph().isNode(oid)) {
			if (this.graphView.getWorkspaceGraph().getGraphHierarchy().isGraphSubset(oid) ||
				this.graphView.getWorkspaceGraph().getObservableGraph().getObjectType(oid) == interactionType) {
				return true;
			}
		}		
		return false;
	}
	
	private Set<Long> getChildren(long oid, int interactionType) {
		Set<Long> output = new TreeSet<Long>();
		if (this.graphView.getWorkspaceGraph().getGraphHierarchy().isGraphSubset(oid)) {
			output.addAll(this.graphView.getWorkspaceGraph().getGraphHierarchy().getChildren(oid));
		}
		if (this.graphView.getWorkspaceGraph().getObservableGraph().getObjectType(oid) == interactionType) {
			output.addAll(getAllInteractors(oid));
		}
		return output;
	}
	
	/**
	 * Includes oid itself, plus every incident edge and both of its endpoints. Interaction 5 with
	 * edge 9 to node 7 gives {5, 7, 9}.
	 */
	private Set<Long> getAllInteractors(long oid) {
		Set<Long> output = new TreeSet<Long>();
		output.add(oid);
		Set<Long> edges = this.graphView.getWorkspaceGraph().getObservableGraph().findEdges(oid, EdgesDirection.Any);
		for (Long edge : edges) {
			EdgeData edgeData = this.graphView.getWorkspaceGraph().getObservableGraph().getEdgeData(edge);
			output.add(edgeData.getHead());
			output.add(edgeData.getTail());
			output.add(edge);
		}
		return output;
	}
}
