package org.syritro.analysis.clique;

import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.Type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.syritro.dex.NameUtils;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.task.TaskManager;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Discovery algorithm for finding the maximal cliques in a graph
 * Any cliques identified are output as subsets of objects
 *
 */
public class CliquesSearch {
	private WorkspaceGraph wg;
	private ObservableGraph og;
	private CliquesOptions options;
	private HashMap<Integer,Long> intToLongMap;
	private HashMap<Long,Integer> longToIntMap;
	private Collection<Collection<Long>> lists;
	private Logger logger;
	
	public CliquesSearch(WorkspaceGraph wg, CliquesOptions options) {
		this.wg = wg;
		this.og = wg.getObservableGraph();
		this.options = options;
        this.logger = (LogManager.getLogManager().getLogger("WORKSPACE_LOGGER"));
	}

	/** Return a map containing the adjacency set of every node in the selected
	 * node types, considering only edges of the selected types, ignoring direction
	 * and self loops.
	 * 
	 * @return A map in which each key is the object identifier of a node in the graph
	 * and the value is the collection of ids of the objects that are adjacent to this
	 * node in the map, that is for entries (n1,N1) and (n2,N2) in the map, n2 will 
	 * be included in N1 and n1 will be included in N2 if there is an edge between 
	 * them. Note n1 will not be included in N1.
	 */
	private TreeMap<Long,HashSet<Long>> getAdjacencySetMap() {
		Set<Long> nodes = new TreeSet<Long>();
		// An InvalidType entry adds every node, and other entries add nodes of that type. A null
		// or empty collection also means all nodes.
		if (options.getNodeTypes() != null && !options.getNodeTypes().isEmpty()) {
			for (int type : options.getNodeTypes()) {
				if ( type == Type.InvalidType) {
					nodes.addAll(og.selectNodes());
				} 
				else {
					nodes.addAll(og.select(type));
				}
			}
		}
		else {
			nodes.addAll(og.selectNodes());
		}
		if (options.getExcludeObjects() != null) {
			nodes.removeAll(options.getExcludeObjects());
		}

		TreeMap<Long,HashSet<Long>> map = new TreeMap<Long,HashSet<Long>>();
		for (long node : nodes) {
			map.put(node, new HashSet<Long>());
		}

		Set<Long> edges = new TreeSet<Long>();
		if (options.getEdgeTypes() != null && !options.getEdgeTypes().isEmpty()) {
			for (int type : options.getEdgeTypes()) {
				if ( type == Type.InvalidType) {
					edges.addAll(og.selectEdges());
				} 
				else {
					edges.addAll(og.select(type));
				}
			}
		}
		else {
			edges.addAll(og.selectEdges());
		}
		if (options.getExcludeObjects() != null) {
			edges.removeAll(options.getExcludeObjects());
		}
		
		// Self loops are skipped, and edges with an endpoint outside the selected nodes are
		// dropped, so excluding a node also drops its edges. Parallel edges collapse into one set
		// entry.
		for (long edge : edges) {
			EdgeData data = og.getEdgeData(edge);
			long tail = data.getTail();
			long head = data.getHead();
			if (head != tail) {
				if (map.keySet().contains(tail) && map.keySet().contains(head)) {
					map.get(data.getTail()).add(data.getHead());
					map.get(data.getHead()).add(data.getTail());
				}
			}
		}
		
		return map;
	}

	/**
	 * Creates a new node type with a type name derived from the user
	 * option text. Creates a new subset of this type for each clique found.
	 */
	public void output() {
		// Does nothing without a completed run(). lists is set only by convert, so it stays null if the task
		// failed or run() was not called.
		if (lists == null) {
			return;
		}
		logger.info(lists.size() + " cliques found");
		
		// No node type is created when no clique was found.
		if (!lists.isEmpty()) {
			//Create new subset type
			String s = NameUtils.findNewTypeName(og,options.getPrefix());
			logger.info("Search results will be output as subsets of type " + s);
			int type = og.newNodeType(s);

			// One new node per clique becomes that subset's parent. Parents and cliques are paired
			// by iteration order, so newNodes must return exactly lists.size() ids.
			Collection<Long> parents = og.newNodes(lists.size(),type);
			
			Map<Long,Set<Long>> map = new HashMap<Long,Set<Long>>();
			Iterator<Collection<Long>> iterator = lists.iterator();
			for (Long parent:parents) {
				map.put(parent,new HashSet<Long>(iterator.next()));
			}
			wg.getGraphHierarchy().importSubsets(map);
		}
	}

	public void run() {
		TreeMap<Long,HashSet<Long>> map = getAdjacencySetMap();
		intToLongMap = new HashMap<Integer,Long>();
		longToIntMap = new HashMap<Long,Integer>();
		// Nodes are renumbered as ints from 1000 in the order of repeatedly removing a
		// minimum-degree node, so the third node removed gets 1002. The thread search pivots on
		// the largest id in P ∪ X.
		List<Long> sl = new MinDegreeSorter(map).getSortedList();
		int i = 1000;
		for (long nid : sl) {
			intToLongMap.put(i, nid);
			longToIntMap.put(nid, i);
			i++;
		}
		TreeMap<Integer,TreeSet<Integer>> intMap = new TreeMap<Integer,TreeSet<Integer>>();
		for (Map.Entry<Long, HashSet<Long>> entry : map.entrySet()) {
			TreeSet<Integer> set = new TreeSet<Integer>();
			for (long node : entry.getValue()) {
				// Every neighbour is itself a key of map, so this lookup always finds an id.
				set.add(longToIntMap.get(node));
			}
			intMap.put(longToIntMap.get(entry.getKey()), set);
		}
		CliquesSearchManager searchManager = new CliquesSearchManager(intMap);
		searchManager.setMinCliqueSize(options.getMinSize());
	       // The search runs as a TaskManager task, but future.get() blocks this thread until the
	       // task ends.
	       BundleContext ctx = org.syritro.osgi.Activator.getBundleContext();
	       ServiceReference<?> ref = ctx.getServiceReference(TaskManager.class.getName());
	       TaskManager manager = (TaskManager)ctx.getService(ref);
	       long task = manager.submit(searchManager,wg.toString() + " cliques search");
	       Future<?> future = manager.getFuture(task);
	       try {
			// An interrupted or failed task is reported in the dialog and leaves lists unchanged.
			convert((ArrayList<int[]>) future.get());
		} catch (InterruptedException | ExecutionException e) {
			SwingExceptionDialog.getInstance().setText(e);
		} 
	       ctx.ungetService(ref);
	}

	/**
	 * Maps each clique's int ids back to graph object ids.
	 */
	private void convert(ArrayList<int[]> cliques) {
		lists = new ArrayList<Collection<Long>>();
		for (int[] intList : cliques) {
			List<Long> longList = new ArrayList<Long>();
			for (int i=0 ; i<intList.length; i++) {
				longList.add(intToLongMap.get(intList[i]));
			}
			lists.add(longList);
		}
	}

	/** Return the cliques found by the clique search algorithm
	 * The search results are not output automatically so some post 
	 * processing can be performed before calling output()
	 * @return the cliques, each as a collection of object identifiers
	 */
	public Collection<Collection<Long>> getCliques() {
		return lists;
	}
}
