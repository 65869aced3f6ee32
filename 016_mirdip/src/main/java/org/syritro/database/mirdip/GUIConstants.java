/*
 * Display strings and index constants for the mirDIP dialogs. GENE and MRNA index the paired
 * NODE_TYPE, NODE_ATTRIBUTE, MISSING_NODES and TITLE arrays; ALL_NETWORK and SELECTION_ONLY index
 * QUERY_SCOPE.
 */
package org.syritro.database.mirdip;

public class GUIConstants {
	static final String[] QUERY_SCOPE = {"All network", "Selection only"};
	static final String NODE_TYPE_TEXT = "node type";
	static final String[] NODE_TYPE = {"Gene", "Micro RNA"};
	static final String[] MISSING_NODES = {"Add missing gene nodes", "Add missing micro RNA nodes"};	
	static final String ATTRIBUTE_TEXT = " attribute";	
	static final String[] NODE_ATTRIBUTE = {"Gene symbol", "Micro RNA symbol"};
	static final String[] TITLE = {"mirDIP Search for Gene Interactions", "mirDIP Search for Micro RNA Interactions"};
	static final int GENE = 0;
	static final int MRNA = 1;
	static final int ALL_NETWORK = 0;
	static final int SELECTION_ONLY = 1;
}
