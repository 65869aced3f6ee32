/*
 * Shared constants: negative codes for unconnected or missing nodes, file names for the scope and
 * result maps, and the root folder name.
 */
package torrafen;

public class Globals {
	static final int NODES_NOT_CONNECTED = -1;
	static final int NODE_DOES_NOT_EXIST = -2;

	static final String SCOPE_MAP_FILE_NAME = "scopeMap";
	static final String RESULT_MAP_FILE_NAME = "resultFileMap";
	
	static final String ROOT_FOLDER_NAME = "torrafen";
}
