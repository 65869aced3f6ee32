/*
 * Base for the delimited-file importers, holding the row source and the column and attribute
 * positions that map a row to a graph object, where -1 means unset. A node lookup converts the
 * cell to the attribute's data type and searches by that value; an edge lookup resolves both end
 * nodes that way first.
 */
package org.syritro.file.csv;

import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.Value;
import com.sparsity.sparksee.io.RowReader;

import org.syritro.dex.SessionRunnable;
import org.syritro.dex.ValueUtils;

public abstract class Importer extends SessionRunnable {
	/* The rowreader is intialized to be the start of the data,
	 * without lines at the top. 
	 */
	RowReader rr;
	
	int objectType;
	int indexColumn = -1;
	int indexAttribute = -1;
	int headIndexColumn = -1;
	int headIndexAttribute = -1;
	int tailIndexColumn = -1;
	int tailIndexAttribute = -1;

	public long findNodeOid(Session session, String[] column) {
		return findNodeOid( session, column, indexColumn, indexAttribute);
	}
	
	public long findNodeOid(Session session, String[] column, int indexColumn, int indexAttribute) {
		Value v = ValueUtils.getValue(column[indexColumn], session.getGraph().getAttribute(indexAttribute).getDataType());
		return session.getGraph().findObject(indexAttribute, v);
	}
	
	public long findEdgeOid(Session session, String[] column) {
		long headNode = findNodeOid(session, column, headIndexColumn, headIndexAttribute);
		long tailNode = findNodeOid(session, column, tailIndexColumn, tailIndexAttribute);
		if( headNode != Objects.InvalidOID &&  tailNode != Objects.InvalidOID )
			return session.getGraph().findEdge(objectType, tailNode, headNode);
		return Objects.InvalidOID;
	}
}
