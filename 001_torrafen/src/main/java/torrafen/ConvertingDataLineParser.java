/*
 * Parses a row whose edge and node ids are arbitrary strings, giving them generated integer ids
 * from the counters in DataLineParser and recording each string-to-integer pairing in eMap and
 * nMap.
 */
package torrafen;

import edu.uci.ics.jung.graph.Graph;

import java.util.Map;

class ConvertingDataLineParser extends DataLineParser {
    private Map<String,Integer> eMap;
    private Map<String,Integer> nMap;


    ConvertingDataLineParser(Graph<Integer,Integer> graph,
                             int eCol,
                             int n1Col, int n2Col, int etCol,
                             int wCol, boolean allowLoops,
                             Map<String,Integer> eMap,
                             Map<String,Integer> nMap,
                             Map<Integer,Double> wMap) {

         super(graph,eCol,n1Col,n2Col,etCol,wCol,allowLoops,wMap);
        this.eMap = eMap;
        this.nMap = nMap;
    }

    /**
     * string ids of edges and nodes are converted into generated integer ids
     *
     * @param strings
     */
    @Override
    void parse(String[] strings) {

        // A rejected self-loop returns before any id is taken.
        if(!isNodePairValid(strings[n1Col],strings[n2Col])) return;

        // Edge ids are always generated here; the edge column only records the mapping, so a
        // repeated edge string overwrites its entry and adds a second edge.
        int edge = lastEdgeId++;
        if (eCol >= 0) {
            eMap.put(strings[eCol],edge);
        }

        // A node string seen before reuses its id: rows a,b then b,c give a=1000, b=1001, c=1002.
        Integer n1=nMap.get(strings[n1Col]);
        if (n1==null) {
            n1=lastNodeId++;
            nMap.put(strings[n1Col], n1);
        }
        Integer n2=nMap.get(strings[n2Col]);
        if (n2 == null) {
            n2 = lastNodeId++;
            nMap.put(strings[n2Col], n2);
        }

        if (etCol<0) {
            addUntypedEdge(edge, n1,n2);
        } else {
            addTypedEdge(edge, n1, n2, CLIInput.edgeType(strings[etCol]));
        }

        if (wCol>=0) {
            wMap.put(edge, Double.parseDouble(strings[wCol]));
        }
    }
}
