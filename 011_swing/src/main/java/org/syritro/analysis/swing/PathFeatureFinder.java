/*
 * For the nodes selected in an ObjectsSelectorView, finds a BFS shortest path along outgoing edges
 * for every ordered pair of those nodes and shows the result in a PathPanel. The searches run
 * inside a SessionRunnable on the observable graph and fill a square matrix in which results[i][j]
 * lists the edge OIDs of the path from node i to node j. A cell holds an empty list when no path
 * exists. Other view types, or any exception while running, give an empty label instead.
 */
package org.syritro.analysis.swing;

import com.sparsity.sparksee.algorithms.SinglePairShortestPath;
import com.sparsity.sparksee.algorithms.SinglePairShortestPathBFS;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.OIDList;
import com.sparsity.sparksee.gdb.Session;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.syritro.dex.SessionRunnable;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;

public class PathFeatureFinder implements AnalysisMethod {

	@Override
	public String getInitialTip() {
		return "Make a selection in a graph view and then click on the Search icon to find shortest paths.";
	}

	@Override
	public Component performAnalysis(GraphView currentGraphView) {
		if(currentGraphView instanceof ObjectsSelectorView) {
			ObjectsSelectorView objectsSelectorView = (ObjectsSelectorView) currentGraphView;
			// Get all selected nodes
			final List<Long> nodes = new ArrayList<Long>();
			nodes.addAll(objectsSelectorView.getSelectedObjects().nodeVector());
			// Only the outer array is sized here. Each row is created inside the runnable, once
			// the session is available.
			final List<Long>[][] results = new List[nodes.size()][];
			
			SessionRunnable graphRunnable = new SessionRunnable() {
				public void run(Session session) {
					for(int i=0; i<nodes.size(); i++) {
						results[i] = new List[nodes.size()];
						for(int j=0; j<nodes.size(); j++) {
							long a = nodes.get(i);
							long b = nodes.get(j);
							SinglePairShortestPath sp = 
								new SinglePairShortestPathBFS(session,a, b);
							sp.setMaximumHops(0);
							sp.addAllNodeTypes();
							// Only outgoing edges are followed, so results[i][j] and results[j][i]
							// can differ.
							sp.addAllEdgeTypes(EdgesDirection.Outgoing);
							
							sp.run();
							results[i][j] = new ArrayList<Long>();
							if(sp.exists()) {						
								OIDList result = sp.getPathAsEdges();
								
								for(Long l : result) {
									long oid = l;									
									results[i][j].add(oid);
								}
							} 
							// Each pair gets its own algorithm instance, closed right after its
							// path has been copied into the list.
							sp.close();
						}
					}
				}
				
			};
			
			
			
			try {
				// If the run fails, the stack trace is printed and the partly filled matrix is
				// thrown away.
				currentGraphView.getWorkspaceGraph().getObservableGraph().run(graphRunnable);
			} catch(Exception e) {e.printStackTrace(); return new JLabel("");}
			 
			// The same node list is passed as both sources and targets, so the panel shows an
			// n-by-n matrix.
			return new JScrollPane(new PathPanel(objectsSelectorView, nodes, nodes, results));
		}
		return new JLabel("");
	}

	@Override
	public JPopupMenu getMenu(AnalysisViewComponent featureViewComponent) {
		return null;
	}

}
