/*
 * Finds the biconnected components of the current workspace graph and records each one as a subset
 * node of a dedicated node type in the graph hierarchy. getComponents copies every node and edge
 * into an undirected JUNG graph and runs JUNG's bicomponent clusterer. It then converts each
 * integer-keyed cluster back to a set of long OIDs, and it is static so the analysis panel can
 * reuse it. The action stays disabled until a non-null workspace graph is set, and search
 * dereferences that graph.
 */
package org.syritro.analysis.torrafen;

import com.sparsity.sparksee.gdb.Type;

import edu.uci.ics.jung.algorithms.cluster.BicomponentClusterer;
import edu.uci.ics.jung.graph.UndirectedGraph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.LogManager;

import org.syritro.dex.ObservableGraph;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;

public class BiconnectedAction extends AbstractWorkspaceAction implements WorkspaceAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Node type name given to component subsets; it is looked up first and created only when
	 * absent.
	 */
	public static final String defaultBiconnectedComponentTypeName = "Biconnected Component";
	public WorkspaceGraph currentGraph=null;
	
	public BiconnectedAction() {
		super("Biconnected Component Search");
		setEnabled(false);
	}

	@Override
	public void setWorkspaceGraph(WorkspaceGraph graph) {
		this.currentGraph=graph;
		if(currentGraph != null) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		search();
	}
	
	public static List<Set<Long>> getComponents(ObservableGraph og) {
		// Because the target graph is undirected, addEdgeType adds directed edge types without
		// their direction, and the clusterer sees every edge as undirected.
		JungGraphBuilder builder = new JungGraphBuilder(og, new UndirectedSparseGraph<Integer, Integer>(), null);
		builder.addAllNodeTypes();
		builder.addAllEdgeTypes();
		BicomponentClusterer<Integer,Integer> clusterer = new BicomponentClusterer<Integer, Integer>(); 
		// The cast holds because the graph handed to the builder two lines above is an
		// UndirectedSparseGraph.
		Set<Set<Integer>> components = clusterer.transform( (UndirectedGraph<Integer, Integer>) builder.getGraph() );
		List<Set<Long>> longComponents = new ArrayList<Set<Long>>();
		for(Set<Integer> set : components) {
			// Vertex keys are OIDs narrowed to int by the builder; here they are widened back to
			// long, and the LinkedHashSet keeps the clusterer's order.
			LinkedHashSet<Long> longSet = new LinkedHashSet<Long>();
			for(Integer i : set) {
				longSet.add(i.longValue());
			}
			longComponents.add(longSet);
		}
		LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info(longComponents.size()+" biconnected components found.");
		return longComponents;
	}

	void search() {
		ObservableGraph og = currentGraph.getObservableGraph();

		List<Set<Long>> components = getComponents(og);

		ObservableGraph graph = currentGraph.getObservableGraph();

		// With no components found, no node type is created and the hierarchy is left unchanged.
		if(components.size() > 0) {
			int bcType = graph.findType(defaultBiconnectedComponentTypeName);
			
			// findType returns Type.InvalidType for an unknown name, so the first search creates
			// the type and later searches reuse it.
			if(bcType == Type.InvalidType ) {
				bcType = graph.newNodeType(defaultBiconnectedComponentTypeName);
			}

			for(Set<Long> component : components) {
				Set<Long> objects = new HashSet<Long>();
				for(Long object : component) {
					objects.add(object);
				}
				// One subset is added per component, so a node shared by two components, such as
				// an articulation point, ends up in both subsets.
				currentGraph.getGraphHierarchy().addGraphSubset(objects, bcType);
			}
		}
	}

}
