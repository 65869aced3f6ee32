package org.syritro.analysis.swing.dynamicattribute;

import com.sparsity.sparksee.algorithms.TraversalBFS;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Session;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.dex.SessionRunnable;
import org.syritro.mapdb.OIDMap;

/**
 * OIDMap using BFS algorithm to determine node centrality.
 */
public class BFSCentralityOIDMap implements OIDMap<Double>, GraphObserver {

	ObservableGraph graph;

	/**
	 * BFS Type
	 */
	public enum Type {
		/**
		 * Identifies score as BFS traversal along outgoing edges.
		 */
		BFS_DIRECTED("BFS_DIRECTED"),
		/**
		 * Identifies score as BFS traversal along any edges.
		 */
		BFS_UNDIRECTED("BFS_UNDIRECTED"),
		/**
		 * Identifies score as closeness (or sparseness) centrality along outgoing edges.
		 */
		CLOSENESS_CENTRALITY_OUTGOING("CLOSENESS_CENTRALITY_OUTGOING"),
		/**
		 * Identifies score as closeness (or sparseness) centrality along incoming edges.
		 */
		CLOSENESS_CENTRALITY_INCOMING("CLOSENESS_CENTRALITY_INCOMING"),
		/**
		 * Identifies score as closeness (or sparseness) centrality along any edges.
		 */
		CLOSENESS_CENTRALITY_UNDIRECTED("CLOSENESS_CENTRALITY_UNDIRECTED");

		public final String name;

		private Type(String name)
		{
			this.name = name;
		}
	}
	private HashMap<Long,Double> map = new HashMap<Long,Double>();

	/**
	 * BFS Type
	 */
	public final Type type;
	/**
	 * Constructs BFSCentralityOIDMap of the given type.
	 * @param _type
	 */
	public BFSCentralityOIDMap(Type _type) {
		type = _type;
		// A null map marks "no scores loaded", so setObservableGraph computes them; initializeMap
		// replaces it when saved scores exist.
		map = null;
	}

	/**
	 * Copies saved scores into a new map. It runs before setObservableGraph, so the graph is not
	 * traversed again.
	 */
	protected void initializeMap(Map<Long,Double> loadedMap)
	{
		map = new HashMap<Long,Double>();
		map.putAll(loadedMap);
	}
	
	public void update(Observable o, Object arg) {
		if(o == graph)
		{
			ObservableGraphEvent ev = (ObservableGraphEvent)arg;
			// Only node additions and removals rebuild the scores. Other events leave them as they
			// are.
			if(ev.getType() == ObservableGraphEvent.Type.OID_ADDED || ev.getType() == ObservableGraphEvent.Type.OID_DROPPED)
			{
				updateMap();
			}
		}
	}

	private void updateMap()
	{
		// A rebuild starts from an empty map, so no score from an earlier run carries over.
		final HashMap<Long,Double> previousMap = map;
		map = new HashMap<Long,Double>();
		Set<Long> nodes = graph.selectNodes();
		SessionRunnable graphRunnable = new SessionRunnable(){
			@Override
			public void run(Session session) {
				int currentCount = 0;
				for(long node: nodes)
				{
					TraversalBFS bfs = new TraversalBFS(session, node);
					if(type == Type.BFS_DIRECTED || type == Type.CLOSENESS_CENTRALITY_OUTGOING)
					{
						bfs.addAllEdgeTypes(EdgesDirection.Outgoing);
					}
					else if(type == Type.CLOSENESS_CENTRALITY_INCOMING)
					{
						bfs.addAllEdgeTypes(EdgesDirection.Ingoing);
					}
					else
					{
						bfs.addAllEdgeTypes(EdgesDirection.Any);
					}
					bfs.addAllNodeTypes();
					bfs.setMaximumHops(0);

					long lengthCount = 0;
					long pathCount = 0;
					// Every start node gets a key, even if its traversal yields nothing that adds
					// to it.
					if(!map.containsKey(node))
					{
						map.put(node, 0.0);
					}
					while (bfs.hasNext()) {
						long current = bfs.next();

						// BFS types count how many traversals yield each node. A node yielded by 3
						// traversals scores 3.0.
						if(type == Type.BFS_DIRECTED || type == Type.BFS_UNDIRECTED)
						{
							Double count = map.get(current);
							if(count == null)
							{
								count = 0.0;
							}
							count++;
							map.put(current, count);
						}
						
						lengthCount += bfs.getCurrentDepth();
						pathCount++;
					}
					bfs.close();
					currentCount++;
					// Prints progress every 10 start nodes, e.g. "20 / 57".
					if(currentCount%10 == 0)
					{
						System.out.println(currentCount+" / "+nodes.size());
					}
					if(type == Type.CLOSENESS_CENTRALITY_INCOMING || type == Type.CLOSENESS_CENTRALITY_OUTGOING || type == Type.CLOSENESS_CENTRALITY_UNDIRECTED)
					{
						// Closeness is the mean depth of the nodes the traversal yields. Depths
						// 0,1,1,2 give 4/4 = 1.0. If it yields nothing, 0.0/0 gives NaN.
						map.put(node,((double)lengthCount/pathCount));
					}
				}
			}
		};
		try {
			graph.run(graphRunnable);
		} catch (Exception e) {
			// A failure is printed and the map from before this run is put back, an empty one
			// when there was none.
			map = previousMap != null ? previousMap : new HashMap<Long,Double>();
			e.printStackTrace();
		}
	}

	@Override
	public void setObservableGraph(ObservableGraph _graph) {
		graph = _graph;
		if(map == null)
		{
			updateMap();
		}
	}

	@Override
	public ObservableGraph getObservableGraph() {
		return graph;
	}

	@Override
	public Set<Long> getKeySet() {
		return map.keySet();
	}

	@Override
	public Double get(long oid) {
		// An unknown oid reads as 0.0, never null.
		if(!map.containsKey(oid))
		{
			return 0.0;
		}
		return map.get(oid);
	}

	@Override
	public void put(long oid, Double input) {
		//no op
	}

	@Override
	public Class<Double> valueClass() {
		return Double.class;
	}

	@Override
	public boolean containsNodes() {
		return true;
	}

	@Override
	public boolean containsEdges() {
		return false;
	}

}
