/*
 * Lets the user lay out chosen subsets of the current graph view as spokes around a centre. It
 * stays disabled until setCurrentGraphView supplies a view whose data collection holds a Layout.
 * actionPerformed then reads that stored view, asks for subsets in a dialog and passes their ids
 * to a new SpokeLayout. The workspace graph and frame arrive through their own setters.
 */
package org.syritro.layout.spoke;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.Vector;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.defaultbundle.AllSubsetList;
import org.syritro.gui.swing.defaultbundle.dialog.ObjectSelectionDialog;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.layout.Layout;
import org.syritro.layout.StaticLayoutAction;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;

/**
 * SpokeAction lets the user select subsets of the current graph view and 
 * lays them out as spokes around a centre using SpokeLayout.
 */
@SuppressWarnings("serial")
public class SpokeAction extends AbstractWorkspaceAction
	implements StaticLayoutAction, SwingFrameBoundObject, GraphViewAwareComponent{
	
	public WorkspaceGraph graph;
	public GraphView graphView = null;
	public SwingFrame frame;
	
	
	public SpokeAction() {
		super("Spoke");
		
		this.setEnabled(false);
		
	}

	public void actionPerformed(ActionEvent arg0) {
		
		if (graphView == null)
			return;

		SpokeLayout spokeLayout = new SpokeLayout();

		// Layout stays null unless exactly one Layout exists; with two or more, SpokeLayout.layout
		// gets null and returns false without moving any node.
		Layout layout = null;
		Map<String, Layout> layouts = graphView.getWorkspaceGraph().getDataCollection().getData(Layout.class);
		if (layouts.size() == 1) {

			layout = layouts.values().iterator().next();
		}

		
		ObjectSelectionDialog dialog = new ObjectSelectionDialog(null, graphView.getWorkspaceGraph(), new AllSubsetList(graphView.getWorkspaceGraph(), null), false, "Select Subsets", "Select");
		
		// A null or empty selection ends the action before any layout runs.
		if (dialog.getResults() == null || dialog.getResults().size() <= 0)
			return;
			
		// The dialog's order is kept, and it fixes each spoke's angle: with four subsets the first
		// lies at 0, the second at π/2 and so on.
		Vector<Long> subsets = new Vector<Long>();
		for (long subset : dialog.getResults()) {
			
			subsets.addElement(subset);
		}

		
		spokeLayout.layout(graphView.getWorkspaceGraph().getObservableGraph(), layout, subsets, null);
	}
	
	public void setWorkspaceGraph(WorkspaceGraph graph) {
		this.graph = graph;
	}

	public void setSwingFrame(SwingFrame swingFrame) {
		if (swingFrame == null)
			throw new IllegalArgumentException("SwingFrame cannot be null");
		this.frame = swingFrame;
		
	}

	public SwingFrame getSwingFrame() {
		return frame;
	}
	

	/**
	 * A null view, or one whose data collection holds no Layout, leaves the action disabled, so
	 * actionPerformed is reached only with a view present.
	 */
	public void setCurrentGraphView(GraphView graphView) {
		this.graphView = graphView;
		
		if (graphView != null && graphView.getWorkspaceGraph().getDataCollection().getData(Layout.class).size() > 0) {
			this.setEnabled(true);
		} else {
			this.setEnabled(false);
		}
		
	}
}
