/*
 * Counts, for each node and edge of an observable graph, the shortest paths found by a
 * breadth-first search between ordered node pairs that pass through it, weighted by the chosen
 * Type. Counts are computed when a graph is first set, unless already loaded through
 * initializeAPSPCount. They are recomputed from scratch on every OID added or dropped event from
 * that graph. Readers use get and getKeySet; put does nothing.
 */
package org.syritro.analysis.swing.dynamicattribute;

import com.sparsity.sparksee.algorithms.SinglePairShortestPath;
import com.sparsity.sparksee.algorithms.SinglePairShortestPathBFS;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.OIDList;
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

public class APSPOIDMap implements OIDMap<Double>, GraphObserver {

    private static final long serialVersionUID = 1L;
    ObservableGraph graph;
    /**
     * Null until the first computation or a load; replaced with a new map, never cleared in place,
     * on each recomputation.
     */
    private Map<Long, Double> apspCount;
    public final Type type;


    public static enum Type {
        UNDIRECTED("UNDIRECTED"),
        SOURCE("SOURCE"),
        TARGET("TARGET");

        /**
         * This string is the first line of the saved file and is how APSPOIDMapHandler picks the
         * type on load.
         */
        public final String name;
        private Type(String name) {
            this.name = name;
        }
    };

    public APSPOIDMap(Type type) {
        this.type = type;
        apspCount = null;
    }

    public void initializeAPSPCount(final Map<Long, Double> apspCount) {
        // Copies into a new map so later changes to the caller's map don't reach this one.
        this.apspCount = new HashMap<Long, Double>();
        this.apspCount.putAll(apspCount);
    }

    public void update(Observable observable, Object arg) {
        if(observable == graph) {
            ObservableGraphEvent event = (ObservableGraphEvent) arg;
            if(event.getType() == ObservableGraphEvent.Type.OID_ADDED || event.getType() == ObservableGraphEvent.Type.OID_DROPPED) {
                updateCount();
            }
        }
    }

    private void updateCount() {
        final Map<Long, Double> previousCount = apspCount;
        apspCount = new HashMap<Long, Double>();
        // Both sets come from the same query, so the loops visit every ordered pair, including a
        // node with itself; n nodes cost n times n searches.
        final Set<Long> aNodes = graph.selectNodes();
        final Set<Long> bNodes = graph.selectNodes();

        SessionRunnable graphRunnable = new SessionRunnable() {
            @Override
            public void run(Session session) {
                SinglePairShortestPath sp;
                for(long nodeA : aNodes) {
                    for(long nodeB : bNodes) {
                        sp = new SinglePairShortestPathBFS(session, nodeA, nodeB);
                        sp.setMaximumHops(0);
                        sp.addAllNodeTypes();
                        // Edges are followed in any direction, so direction does not limit which
                        // paths are found.
                        sp.addAllEdgeTypes(EdgesDirection.Any);
                        sp.run();
                        if(sp.exists()) {
                            OIDList edgePath = sp.getPathAsEdges();
                            int edgeCount = edgePath.count();
                            int edgeIndex = 0;
                            // Every edge on the path counts. With SOURCE and a 4-edge path, the
                            // edges gain 1.0, 0.75, 0.5 and 0.25; with TARGET they gain 0, 0.25,
                            // 0.5 and 0.75.
                            for(long edge : edgePath) {
                                updateCount(edge, edgeIndex++, edgeCount);
                            }
                            OIDList nodePath = sp.getPathAsNodes();
                            int nodeCount = nodePath.count();
                            int nodeIndex = 0;
                            for(long node : nodePath) {
                                // The two endpoints are skipped, but nodeIndex still advances past
                                // the first one. On a 4-edge path of 5 nodes, the inner nodes get
                                // indexes 1 to 3 out of 5, which gives SOURCE weights of 0.8, 0.6
                                // and 0.4.
                                if(node != nodeA && node != nodeB) updateCount(node, nodeIndex, nodeCount);
                                nodeIndex++;
                            }
                        }
                        sp.close();
                    }
                }
            }
        };

        try {
            graph.run(graphRunnable);
        } catch (Exception e) {
            // A failure is printed and the map from before this run is put back, an empty one
            // when there was none.
            apspCount = previousCount != null ? previousCount : new HashMap<Long, Double>();
            e.printStackTrace();
        }
    }

    private void updateCount(long oid, int index, int length) {
        Double count = apspCount.get(oid);
        if(count == null) count = 0d;
        if(type == Type.SOURCE) {
            count += (1 - (double) index / (double) length);
        } else if(type == Type.TARGET) {
            count += ((double) index / (double) length);
        } else {
            count++;
        }
        apspCount.put(oid, count);
    }

    public void setObservableGraph(ObservableGraph graph) {
        this.graph = graph;
        // A map already filled by a load keeps its values here; a load with no rows leaves the map
        // null, so it is computed now.
        if(apspCount == null) updateCount();
    }

    public ObservableGraph getObservableGraph() {
        return graph;
    }

    @Override
    public Class<Double> valueClass() {
        return Double.class;
    }

    @Override
    public Set<Long> getKeySet() {
        return apspCount.keySet();
    }

    @Override
    public void put(long oid, Double input) {}

    @Override
    public Double get(long oid) {
        // Objects on no counted path read as 0 rather than null.
        if(apspCount.containsKey(oid)) return apspCount.get(oid);
        else return 0d;
    }

    public boolean containsNodes() {
        return true;
    }

    public boolean containsEdges() {
        return true;
    }

}
