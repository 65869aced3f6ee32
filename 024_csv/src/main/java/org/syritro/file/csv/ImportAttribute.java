/*
 * Sets attribute values on nodes or edges that already exist, one delimited row at a time. Each
 * constructor records which column feeds which attribute and how a row finds its object: one index
 * column for nodes, or head and tail columns for edges. run resolves each row through the Importer
 * lookups, writes the mapped cells to the match and commits in batches.
 */
package org.syritro.file.csv;

import com.sparsity.sparksee.gdb.AttributeList;
import com.sparsity.sparksee.gdb.AttributeListIterator;
import com.sparsity.sparksee.gdb.Int32List;
import com.sparsity.sparksee.gdb.Int32ListIterator;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.StringList;
import com.sparsity.sparksee.gdb.StringListIterator;
import com.sparsity.sparksee.io.RowReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.syritro.dex.ValueUtils;

public class ImportAttribute extends Importer{

	/**
	 * Maps a column position to an attribute id; run walks it to copy cells onto each matched
	 * object.
	 */
	Map<Integer,Integer> indexAttributeMap;
	
	public static enum Type {Node, Edge};
	
	/**
	 *Attaches node attributes to preexisting nodes
	 * @param rowReader
	 * @param nodeType
	 * @param indexColumn
	 * @param attributeList
	 * @param indexList
	 */
	public ImportAttribute(RowReader rowReader, int nodeType, int indexColumn, AttributeList  attributeList, Int32List indexList){
		this.rr = rowReader;
		objectType = nodeType;
		this.indexColumn = indexColumn;
		assert(indexColumn != -1);
		indexAttributeMap = new HashMap<Integer,Integer>();
		setAttributes(attributeList, indexList);
		// indexColumn must be a key from indexList because the looked-up Integer is unboxed into
		// an int, so run also rewrites the index attribute with the value it matched on.
		indexAttribute = indexAttributeMap.get(indexColumn);
	}
	
	/**
	 * Attaches edge attributes to preexisting edges
	 * @param rowReader
	 * @param edgeType
	 * @param attributeList
	 * @param indexList
	 * @param headIndexColumn
	 * @param tailIndexColumn
	 * @param headIndexAttribute
	 * @param tailIndexAttribute
	 */
	public ImportAttribute(RowReader rowReader, int edgeType, AttributeList  attributeList, Int32List indexList, int headIndexColumn, int tailIndexColumn, int headIndexAttribute, int tailIndexAttribute){
		this.rr = rowReader;
		objectType = edgeType;
		this.headIndexColumn = headIndexColumn;
		this.tailIndexColumn = tailIndexColumn;
		indexAttributeMap = new HashMap<Integer,Integer>();
		setAttributes(attributeList, indexList);
		this.headIndexAttribute = headIndexAttribute;
		this.tailIndexAttribute  = tailIndexAttribute;
		System.out.println("Importing Attributes: List size: "+attributeList.count());
	}

		/**
		 * Pairs the two lists position by position and stops at the shorter one; a column listed
		 * twice keeps the attribute paired last.
		 */
		private void setAttributes(AttributeList attributeList, Int32List indexList) {
			
			AttributeListIterator ali = attributeList.iterator();
			Int32ListIterator inti = indexList.iterator();
			while( ali.hasNext() && inti.hasNext() ){
				indexAttributeMap.put(inti.next(), ali.next());
			}
		}
		
	

	@Override
	public void run(Session session) {
		StringList row = new StringList();
		session.beginUpdate();
		try {
			int commitCount = 0;
			while (rr.read(row)) {
				String[] column = new String[row.count()];
				StringListIterator rowIterator = row.iterator();
				for (int i = 0; i<row.count();i++){
					column[i] = rowIterator.next();
				}
					
				long newNode = Objects.InvalidOID;
				// indexColumn stays -1 under the edge constructor, and that is what selects the
				// edge lookup.
				if( indexColumn != -1 )
					newNode = findNodeOid(session, column);
				else if(  (headIndexColumn != -1) && (tailIndexColumn != -1) )
					newNode = findEdgeOid(session, column);
				
				if(newNode != Objects.InvalidOID ){
					for (Map.Entry<Integer, Integer> e : indexAttributeMap.entrySet() ){
						// A failing cell, including a column position past the row's end, is
						// printed, and the other attributes are still set.
						try{
							ValueUtils.setValue(session.getGraph(), newNode, e.getValue(), column[e.getKey()]);
						}catch(Exception ex){ex.printStackTrace();}
					}
				}
				else if( (indexColumn == -1)&& (headIndexColumn != -1) )
					;
				
				commitCount++;
				// Rows are committed every 100, unmatched ones included, so 250 rows commit after
				// rows 100 and 200, then the last 50 at the end.
				if( commitCount == 100){
					commitCount = 0;
					session.commit();
					session.beginUpdate();
				}
			}
			session.commit();
		} catch (IOException e) {
			e.printStackTrace();
			// Keeps what was written before the read error is rethrown.
			session.commit();
			throw new RuntimeException(e);
		}
		
	}
	
	
	
}
