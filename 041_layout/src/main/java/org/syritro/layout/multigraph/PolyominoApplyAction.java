/*
 * Swing workspace action that packs the current graph's components with a polyomino packer, using
 * the graph's stored Layout and the bound frame's current view.
 */
package org.syritro.layout.multigraph;

import java.awt.event.ActionEvent;
import java.util.Map;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.layout.Layout;
import org.syritro.layout.StaticLayoutAction;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;

public class PolyominoApplyAction extends AbstractWorkspaceAction implements StaticLayoutAction, SwingFrameBoundObject {

	private static final long serialVersionUID = 1L;

	WorkspaceGraph currentGraph = null;

	SwingFrame frame;

	public PolyominoApplyAction() {
		super("Polyomino Packer");

		this.setEnabled(false);
	}
	
	/**
	 * Needs a non-null graph holding at least one Layout, or next() throws; setWorkspaceGraph
	 * enables the action only in that case.
	 */
	public void actionPerformed(ActionEvent e) {
		// Move nodes to correct position then repaint
		// Apply layout

		Map<String, Layout> graphLayouts = currentGraph.getDataCollection().getData(Layout.class);

		// Really only want one currently
		assert graphLayouts.size() == 1;

		Layout graphLayout = graphLayouts.values().iterator().next();

		// The packer reads the frame's current graph view, so setSwingFrame must have run first;
		// passing null node and edge vectors leaves selection to the packer.
		org.syritro.layout.multigraph.PolyominoPackerNew polyominoPackerNew = new PolyominoPackerNew(frame); 
		polyominoPackerNew.layout(currentGraph.getObservableGraph(), graphLayout, null, null);
		

	}

	public void setWorkspaceGraph(WorkspaceGraph workspaceGraph) {
		this.currentGraph = workspaceGraph;

		// Enabling tracks the same condition actionPerformed relies on, so re-call this whenever
		// the graph or its layouts change.
		if (this.currentGraph != null && this.currentGraph.getDataCollection().getData(Layout.class).size() > 0) {
			this.setEnabled(true);
		} else {
			this.setEnabled(false);
		}
	}

	public void setSwingFrame(SwingFrame swingFrame) {
		assert swingFrame != null;

		this.frame = swingFrame;
	}

	public SwingFrame getSwingFrame() {
		return this.frame;
	}
}
