package org.syritro.defaultbundle;

import com.sparsity.sparksee.gdb.EdgeData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;

import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.graph.data.GraphData;

/**
 * Numbers the nodes and the edges of a graph densely, so that per-object data can live in arrays
 * (layouts, renderers, visibility). It follows the graph: added objects take the next positions
 * and dropped objects leave the index, which moves the registered arrays in step. For every edge
 * position the head and tail node ids are kept as well.
 */
public class GraphIndex implements GraphData, GraphObserver {
	protected OIDNodeIndex nodeIndex = new OIDNodeIndex();
	protected OIDEdgeIndex edgeIndex = new OIDEdgeIndex();
	protected IndexedLongArray headIndex = new IndexedLongArray(0);
	protected IndexedLongArray tailIndex = new IndexedLongArray(0);
	protected ObservableGraph observableGraph;

	public GraphIndex() {
		edgeIndex.addIndexedArray(headIndex);
		edgeIndex.addIndexedArray(tailIndex);
	}

	public OIDNodeIndex getNodeIndex() {
		return nodeIndex;
	}

	public OIDEdgeIndex getEdgeIndex() {
		return edgeIndex;
	}

	public IndexedLongArray getHeadIndex() {
		return headIndex;
	}

	public IndexedLongArray getTailIndex() {
		return tailIndex;
	}

	@Override
	public ObservableGraph getObservableGraph() {
		return observableGraph;
	}

	/**
	 * Brings the index in line with the graph: objects no longer in the graph are removed and
	 * missing ones appended in id order. Objects already indexed keep their positions, so an order
	 * loaded from a file survives, and a second call changes nothing.
	 */
	@Override
	public void setObservableGraph(ObservableGraph observableGraph) {
		this.observableGraph = observableGraph;

		Set<Long> nodes = new TreeSet<Long>(observableGraph.selectNodes());
		Set<Long> edges = new TreeSet<Long>(observableGraph.selectEdges());

		nodeIndex.fire(OIDIndexEvent.Type.REMOVE, nodeIndex.removeObjects(missing(nodeIndex, nodes)));
		edgeIndex.fire(OIDIndexEvent.Type.REMOVE, edgeIndex.removeObjects(missing(edgeIndex, edges)));
		nodeIndex.fire(OIDIndexEvent.Type.ADD, nodeIndex.addObjects(nodes));
		addEdges(edges);
	}

	/**
	 * The indexed objects that are not in the given set.
	 */
	private static List<Long> missing(OIDIndex index, Set<Long> objects) {
		List<Long> output = new ArrayList<Long>();
		for (long oid : index.oids) {
			if (!objects.contains(oid)) {
				output.add(oid);
			}
		}
		return output;
	}

	/**
	 * Head and tail are filled in before the observers hear of the new edges.
	 */
	private void addEdges(Collection<Long> edges) {
		Set<Long> added = edgeIndex.addObjects(edges);
		for (long edge : added) {
			EdgeData edgeData = observableGraph.getEdgeData(edge);
			int index = edgeIndex.getIndex(edge);
			headIndex.set(index, edgeData.getHead());
			tailIndex.set(index, edgeData.getTail());
		}
		edgeIndex.fire(OIDIndexEvent.Type.ADD, added);
	}

	/**
	 * Added objects are indexed as nodes or edges; dropped objects leave both indices. Events
	 * without an id set resynchronise the whole index. Other events, including save and close,
	 * are ignored.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if (!(arg instanceof ObservableGraphEvent) || observableGraph == null) {
			return;
		}
		ObservableGraphEvent event = (ObservableGraphEvent) arg;
		Collection<Long> objects = null;
		if (event.getObjects().length > 0 && event.getObjects()[0] instanceof Collection) {
			@SuppressWarnings("unchecked")
			Collection<Long> collection = (Collection<Long>) event.getObjects()[0];
			objects = collection;
		}

		if (event.getType() == ObservableGraphEvent.Type.OID_ADDED) {
			if (objects == null) {
				setObservableGraph(observableGraph);
				return;
			}
			List<Long> nodes = new ArrayList<Long>();
			List<Long> edges = new ArrayList<Long>();
			for (long oid : new TreeSet<Long>(objects)) {
				if (observableGraph.isNode(oid)) {
					nodes.add(oid);
				} else if (observableGraph.isEdge(oid)) {
					edges.add(oid);
				}
			}
			nodeIndex.fire(OIDIndexEvent.Type.ADD, nodeIndex.addObjects(nodes));
			addEdges(edges);
		} else if (event.getType() == ObservableGraphEvent.Type.OID_DROPPED) {
			if (objects == null) {
				setObservableGraph(observableGraph);
				return;
			}
			edgeIndex.fire(OIDIndexEvent.Type.REMOVE, edgeIndex.removeObjects(objects));
			nodeIndex.fire(OIDIndexEvent.Type.REMOVE, nodeIndex.removeObjects(objects));
		}
	}
}
