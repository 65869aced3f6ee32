/*
 * Five import modes, for nodes, node attributes, edges, edge attributes, or edges by depth.
 */
package org.syritro.file.csv;

public enum DelimitedTxtMode {
    IMPORT_ALL_NODES, IMPORT_NODE_ATTRIBUTES,
    IMPORT_ALL_EDGES, IMPORT_EDGE_ATTRIBUTES,
    IMPORT_EDGES_BY_DEPTH
}
