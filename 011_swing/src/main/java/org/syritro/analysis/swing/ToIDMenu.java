package org.syritro.analysis.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JMenuItem;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.ServiceReference;

/** Menu item which represents a specific 'to' group (e.g. 'C' for group 'B'->'C').
 * Selecting this item selects all objects/edges in group 'B'->'C'
 *
 */
class ToIDMenu extends JMenuItem {
	
	private static final long serialVersionUID = -8853868553332329100L;

	private WorkspaceGraph graph;

	/**
	 * The label is the target group id. from and to are captured by the listener, so this item
	 * always selects the same pair of groups.
	 */
	ToIDMenu(WorkspaceGraph graph, final long from, final long to) {
		super(Long.toString(to));
		this.graph = graph;
		// On selection, select all edges between the two groups
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Set<Long> edges = findEdges(from, to);
				selectEdges(edges);
			}
		});
		
	}
	
	/** Select, in the current view, all given edges */
	void selectEdges(Collection<Long> edges) {
		// The GUI framework service is looked up on every call and cast to SwingFramework. The
		// selection goes to the graph view of the current frame.
		ServiceReference<GUIFramework> reference=org.syritro.osgi.Activator.getBundleContext().getServiceReference(GUIFramework.class);
		GUIFramework guiFramework=(GUIFramework)org.syritro.osgi.Activator.getBundleContext().getService(reference);
		GraphView graphView=((SwingFramework)guiFramework).getCurrentSwingFrame().getCurrentGraphViewComponent();
		// Views that cannot hold a selection are left unchanged.
		if (graphView instanceof ObjectsSelectorView) {
			ObjectsSelectorView view=(ObjectsSelectorView)graphView;
			// Replace the current selection
			view.getSelectedObjects().clear();
			view.getSelectedObjects().add(edges);
		}
	}
	
	// Collect all edges from any node of the first set to any node of the second set
	Set<Long> findEdges(long fromSet, long toSet) {
		Collection<Long> fromNodes = graph.getGraphHierarchy().getNodes(fromSet);
		Collection<Long> toNodes = graph.getGraphHierarchy().getNodes(toSet);
		Set<Long> set = new HashSet<Long>();
		ObservableGraph og = graph.getObservableGraph();
		// Every pair of nodes is queried. The HashSet drops edges found more than once. Cost grows
		// with the product of the group sizes: groups of 20 and 30 nodes mean 600 lookups.
		for (long from: fromNodes) {
			for (long to: toNodes) {
				set.addAll(og.findEdges(from, to));
			}
		}
		return set;
	}
}
