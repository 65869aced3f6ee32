/*
 * Computes the context of one start node in the Sparksee graph, meaning the nodes and edges
 * reached from it within a hop limit, and filters that result by the node types, edge types,
 * directions and exclusions given in a ContextOptions. run() does the search inside a session
 * supplied by the ObservableGraph and copies the result ids into a list. output() then selects
 * those ids in the current graph view and can also record them as a new node subset. run() must be
 * called before output() or getContextNodeList(), because the list is only created in run().
 */
package org.syritro.analysis.dex;

import com.sparsity.sparksee.algorithms.Context;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.Type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.syritro.dex.NameUtils;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.SessionRunnable;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.ServiceReference;

/**
 * 
 * This class performs the actual handling of parameters passed by users and
 * returns results to the interface for display when ready
 * 
 * 
 */
public class ContextSearch {

	private WorkspaceGraph wg;  
	private ObservableGraph og; 
	private ContextOptions options; 
	/**
	 * Object ids found by the last run(). It is null until run() is first called.
	 */
	private Collection<Long> list; 
	private Logger logger; 

	public ContextSearch(WorkspaceGraph wg, ContextOptions options) {
		this.wg = wg;
		this.og = wg.getObservableGraph();
		this.options = options;
		this.logger = LogManager.getLogManager()
				.getLogger("WORKSPACE_LOGGER");
	}

	public void run() {

		// A fresh list on each call, so results from repeated runs do not pile up.
		list = new ArrayList<Long>();

		// define a runnable
		SessionRunnable graphRunnable = new SessionRunnable() {

			public void run(Session session) {

				Context contextAlgorithm = new Context(session,
						options.getNode());
				contextAlgorithm.setMaximumHops(options.getMaxHops(),
						options.getInclude());

				// A null or empty type list means no restriction. An InvalidType entry also adds
				// all node types, on top of any specific types listed with it.
				if (options.getNodeTypes() == null
						|| options.getNodeTypes().isEmpty()) {
					contextAlgorithm.addAllNodeTypes();
				} else {
					for (int type : options.getNodeTypes()) {
						if (type == Type.InvalidType) {
							contextAlgorithm.addAllNodeTypes();
						} else {
							contextAlgorithm.addNodeType(type);
						}
					}
				}

				// With no edge types given, every edge type is traversed in both directions
				// (EdgesDirection.Any).
				if (options.getEdgeTypes() == null
						|| options.getEdgeTypes().isEmpty()) {
					contextAlgorithm.addAllEdgeTypes(EdgesDirection.Any);
				} else {
					for (int type : options.getEdgeTypes()) {
						// The direction for each edge type, including the InvalidType wildcard, is
						// looked up per type in the options' direction map.
						EdgesDirection direction = options
								.getDirectionMap().get(type);
						if (type == Type.InvalidType) {
							contextAlgorithm.addAllEdgeTypes(direction);
						} else {
							contextAlgorithm.addEdgeType(type, direction);
						}
					}
				}

				// Apply excluded nodes to context algorithm
				Objects exNodes = null;
				Objects exEdges = null;
				// The exclusion sets are created only when the option is non-null, so the close
				// calls in the clean-up block are guarded by the same null checks.
				if (options.getExcludeNodes() != null) {
					exNodes = session.newObjects();
					exNodes.addAll(options.getExcludeNodes());
					contextAlgorithm.excludeNodes(exNodes);
				}

				if (options.getExcludeEdges() != null) {
					exEdges = session.newObjects();
					exEdges.addAll(options.getExcludeEdges());
					contextAlgorithm.excludeEdges(exEdges);
				}
				// get the context
				Objects contextObjects = contextAlgorithm.compute();
				
				// add to list for display
				list.addAll(contextObjects);

				// clean up
				contextAlgorithm.close();
				if (exEdges != null)
					exEdges.close();
				if (exNodes != null)
					exNodes.close();

				contextObjects.close();

			}

		};

		// execute the runnable
		try {
			// Exceptions are printed and swallowed. The list then keeps whatever was added, which
			// is empty if the failure came before the copy.
			og.run(graphRunnable);

		} catch (Exception exc) {
			exc.printStackTrace();
		}

	}

	public void output() {

		// An empty context changes nothing: the selection is left as it is and no subset is
		// created.
		if (list.size() > 0) {

			ServiceReference<GUIFramework> ref = org.syritro.osgi.Activator
					.getBundleContext().getServiceReference(
							GUIFramework.class);
			// The framework is cast to SwingFramework to reach the current view. The service
			// reference is released once the view has been read.
			GUIFramework framework = org.syritro.osgi.Activator.getBundleContext()
					.getService(ref);

			// Select nodes on current view
			GraphView graphView = ((SwingFramework) framework)
					.getCurrentSwingFrame().getCurrentGraphViewComponent();
			org.syritro.osgi.Activator.getBundleContext().ungetService(ref);

			// The result is shown only in views that support object selection, and it replaces the
			// existing selection rather than adding to it.
			if (graphView instanceof ObjectsSelectorView) {
				ObjectsSelectorView osv = (ObjectsSelectorView) graphView;
				osv.getSelectedObjects().clear();
				osv.getSelectedObjects().add(list);
			}

			// Write output set as node subset
			if (options.getOutputSubset()) {

				// The subset is a single new node of a new node type whose name is derived from
				// the prefix. The graph hierarchy links the context nodes to that node, and the
				// HashSet drops any duplicate ids.
				String prefix = options.getPrefix();

				// Find new subset name
				String name = NameUtils.findNewTypeName(og, prefix);
				int newType = og.newNodeType(name);

				Set<Long> nodes = new HashSet<Long>(list);

				long subset = og.newNode(newType);

				wg.getGraphHierarchy().addGraphSubset(nodes, subset);
				String msg = "Created subset " + subset
						+ " for context of " + options.getNode();

				LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info(msg);

			}

		}

	}
	
	/**
	 * Returns the list instance itself, which is null before run().
	 */
	public Collection<Long> getContextNodeList() {
		return list;
	}

}
