/*
 * Turns one split input row into an edge of the graph, with columns given by index and a negative
 * index meaning the column is absent: no edge column means ids generated from 2000, no type column
 * means the graph's default edge type, and no weight column leaves wMap untouched.
 */
package torrafen;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.EdgeType;

import java.util.Map;

class DataLineParser {
    /**
     * Starting values of the generated ids; the converting subclass also draws node ids from
     * lastNodeId.
     */
    int lastNodeId = 1000;
    int lastEdgeId = 2000;

    int n1Col;
    int n2Col;
    int eCol;
    int etCol; // edge type column
    int wCol;  // edge weight column

    Graph<Integer,Integer> graph;
    Map<Integer,Double> wMap;
    boolean allowLoops;

    DataLineParser(Graph<Integer,Integer> graph,
                   int eCol,
                   int n1Col,
                   int n2Col,
                   int etCol,
                   int wCol,
                   boolean allowLoops,
                   Map<Integer,Double> wMap
                                ) {
        this.graph=graph;
        this.n1Col = n1Col;
        this.n2Col = n2Col;
        this.eCol = eCol;
        this.etCol = etCol;
        this.wCol = wCol;
        this.wMap = wMap;
        this.allowLoops = allowLoops;
    }

    void parse(String[] strings) {
        if(!isNodePairValid(strings[n1Col],strings[n2Col])) return;
        int edge;
        if (eCol>=0) {
            // Ids here must be numeric text; anything else throws NumberFormatException from
            // parseInt.
            edge = Integer.parseInt(strings[eCol]);
        } else {
            edge = lastEdgeId++;
        }
        int n1=Integer.parseInt(strings[n1Col]);
        int n2=Integer.parseInt(strings[n2Col]);
        if (etCol<0) {
            addUntypedEdge(edge, n1,n2);
        } else {
            addTypedEdge(edge, n1, n2, CLIInput.edgeType(strings[etCol]));
        }
        // wMap must be non-null whenever a weight column is given.
        if (wCol>=0) {
            wMap.put(edge,Double.parseDouble(strings[wCol]));
        }
    }

    void addTypedEdge(int edge, int n1, int n2, EdgeType et) {
        graph.addEdge(edge, n1, n2, et);
    }

    void addUntypedEdge(int edge, int n1, int n2) {
        graph.addEdge(edge, n1, n2);
    }

    /**
     * With loops disallowed the raw strings are compared, so "1" and "01" pass even though both
     * parse to node 1.
     */
    boolean isNodePairValid(String s1,String s2) {
        if(allowLoops) return true;
        if(s1.equals(s2)) return false;
        return true;
    }
}
