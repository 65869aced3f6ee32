/*
 * Finds the weakly connected components of a graph, treating every edge as undirected and counting
 * all node and edge types, and returns each component as a set of node ids. The work runs inside a
 * session that the observable graph supplies. The same class is a workspace action that is enabled
 * only while a workspace graph is set.
 */
package org.syritro.analysis;

import com.sparsity.sparksee.algorithms.ConnectedComponents;
import com.sparsity.sparksee.algorithms.WeakConnectivityDFS;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.ObjectsIterator;
import com.sparsity.sparksee.gdb.Session;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.SessionRunnable;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Returns the connected components of a graph by ignoring directed edges.
 * All node and edge types are taken into account.
 */
@SuppressWarnings("serial")
public class ComponentFinder extends AbstractWorkspaceAction implements WorkspaceAction {
	protected WorkspaceGraph currentGraph;

	public ComponentFinder() {
		super("Find Components");
		putValue("COMMAND_LINE_NAME", "components");
	}
	
	/**
	 * The runnable fills output from inside the session, so the list is read only after graph.run
	 * returns. If the run throws, the stack trace is printed and the method returns whatever was
	 * collected, which may be empty or partial.
	 */
	public static List<Set<Long>> findComponents(ObservableGraph graph) {
		final List<Set<Long>> output = new ArrayList<Set<Long>>();
		SessionRunnable graphRunnable = new SessionRunnable() {
			@Override
			public void run(Session session) {
				WeakConnectivityDFS connectivity = new WeakConnectivityDFS(session);
				
				// Every edge and node type is registered before run, so connectivity covers the
				// whole graph rather than a chosen subset.
				connectivity.addAllEdgeTypes();
				connectivity.addAllNodeTypes();
				connectivity.run();
				
				ConnectedComponents components = connectivity.getConnectedComponents();
		
				// Components are indexed from 0 to getCount() - 1, and each one adds one set to
				// output in that order.
				for(long i = 0; i < components.getCount(); i++) {
					Set<Long> set = new HashSet<>();
					Objects component = components.getNodes(i);
					ObjectsIterator nodes = component.iterator();
					while(nodes.hasNext()) {
						set.add(nodes.next());
					}
					// Each iterator is closed before its node collection. The components and the
					// algorithm object are closed after the loop, once nothing reads from them any
					// more.
					nodes.close();
					component.close();
					output.add(set);
				}
				
				components.close();
				connectivity.close();
			}
		};
		
		try {
			graph.run(graphRunnable);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return output;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		ComponentFinder.findComponents(currentGraph.getObservableGraph());
	}

	@Override
	public void setWorkspaceGraph(WorkspaceGraph workspaceGraph) {
		// The action is enabled exactly when a non-null graph is set, so actionPerformed can
		// dereference currentGraph only after a non-null graph has been set.
		currentGraph = workspaceGraph;
		if(currentGraph != null) {
			this.setEnabled(true);
		}
		else {
			this.setEnabled(false);
		}
	}
}
