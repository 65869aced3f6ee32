package org.syritro.biopax.swing;

import com.sparsity.sparksee.gdb.Value;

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
 * Workspace action to select the pathway nodes that contain no other pathway (last level).
 * 
 * @see WorkspaceAction
 * 
 * @see AbstractWorkspaceAction
 * 
 * @see GraphViewAwareComponent
 */
public class FindLastLevelPathways extends AbstractWorkspaceAction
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
	public FindLastLevelPathways() {
		super("Find last level pathways");

		this.setEnabled(false);
	}

	/**
	 * Whether the node is a pathway whose hierarchy children include no other pathway.
	 */
	public boolean isLastLevel(long oid, int pathwayType, int pathwayID) {
		// Only nodes of the "physicalEntity" type whose id string starts with "Pathway" can
		// qualify; a missing or null id gives false.
		int type = this.graphView.getWorkspaceGraph().getObservableGraph().getObjectType(oid);
		if (type == pathwayType) {
			Value id = this.graphView.getWorkspaceGraph().getObservableGraph().getAttribute(oid, pathwayID);
			if (id != null && ! id.isNull() && id.getString().startsWith("Pathway")) {
				// A pathway that is not a graph subset, or whose children set is null, counts as
				// last level.
				if (this.graphView.getWorkspaceGraph().getGraphHierarchy().isGraphSubset(oid)) {
					Set<Long> children = this.graphView.getWorkspaceGraph().getGraphHierarchy().getChildren(oid);
					if (children != null) {
						// Only direct children are checked; one child passing the same type and
						// "Pathway" id test disqualifies the node.
						for (long child : children) {
							int childType = this.graphView.getWorkspaceGraph().getObservableGraph().getObjectType(child);
							if (childType == pathwayType) {
								Value childId = this.graphView.getWorkspaceGraph().getObservableGraph().getAttribute(child, pathwayID);
								if (childId != null && ! childId.isNull() && childId.getString().startsWith("Pathway")) {
									return false;
								}
							}
						}
						return true;
					}
					return true;
				}
				else {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * This is the action to be perform: add all the last level pathways of the graph to the selection.
	 * 
	 * @param event
	 */
	public void actionPerformed(ActionEvent event) {

		int pathwayType = this.graphView.getWorkspaceGraph().getObservableGraph().findType("physicalEntity");
		int pathwayID = this.graphView.getWorkspaceGraph().getObservableGraph().findAttribute(pathwayType, "physicalEntity.id");
		Set<Long> output = new TreeSet<Long>();
		// Scans every node of the graph, not just the selection.
		for (Long oid : this.graphView.getWorkspaceGraph().getObservableGraph().selectNodes()) {
			if (isLastLevel(oid, pathwayType, pathwayID)) {
				output.add(oid);
			}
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
			this.setEnabled(graphView == this.graphView
				&& graphView.getWorkspaceGraph().getDataCollection().getData("BioPAX XML") != null);
		}
	}
}
