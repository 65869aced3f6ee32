/*
 * Copies and pastes selections between views of one workspace graph. copy stores that graph and a
 * set of the selected object ids. paste replaces the view's selection with that set, and
 * pasteSpecial rebuilds the selection from a filtered form of it. Both act only when the view
 * shows the very same graph instance, and both repaint afterward.
 */
package org.syritro.gui.swing.util;

import com.sparsity.sparksee.gdb.EdgeData;

import java.util.HashSet;
import java.util.Set;

import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.WorkspaceGraph;

public class SelectUtilities {

	public enum PasteType {NODES, EDGES, HEADS, TAILS};

	private Set<Long> selection = null;
	
	public Set<Long> getSelection() {
		return selection;
	}
	
	WorkspaceGraph graph = null;

	public void copy(ObjectsSelectorView graphView) {

		graph = graphView.getWorkspaceGraph();

		// A new set is built, so later selection changes in the view leave the stored ids as they
		// are.
		selection = new HashSet<Long>(graphView.getSelectedObjects().vector());

	}

	public void paste(ObjectsSelectorView graphView) {
		if (graphView.getWorkspaceGraph() == graph) {
			graphView.getSelectedObjects().replace(selection);
			graphView.getComponent().repaint();
		}
	}

	public void pasteSpecial(ObjectsSelectorView graphView, PasteType type) {
		if (graphView.getWorkspaceGraph() == graph) {
			graphView.getSelectedObjects().clear();
			// Ids no longer in the graph are skipped. With HEADS, a stored edge whose head is node
			// 2 adds 2, while stored nodes add nothing.
			for (Long oid : selection) {
				if (graphView.getWorkspaceGraph().getObservableGraph().containsObject(oid)) {
					if (graphView.getWorkspaceGraph().getObservableGraph().isNode(oid)) {
						if (type == PasteType.NODES)
							graphView.getSelectedObjects().add(oid);
					} else if (graphView.getWorkspaceGraph().getObservableGraph().isEdge(oid)) {
						if (type == PasteType.EDGES)
							graphView.getSelectedObjects().add(oid);
						else if (type == PasteType.HEADS || type == PasteType.TAILS) {
							EdgeData edgeData = graphView.getWorkspaceGraph().getObservableGraph().getEdgeData(oid);
							if (type == PasteType.HEADS)
								graphView.getSelectedObjects().add(edgeData.getHead());
							else if (type == PasteType.TAILS)
								graphView.getSelectedObjects().add(edgeData.getTail());
						}
					}
				}
			}
			graphView.getComponent().repaint();
		}
	}

}
