package org.syritro.file.csv;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.StringList;
import com.sparsity.sparksee.gdb.StringListIterator;
import com.sparsity.sparksee.gdb.Value;
import com.sparsity.sparksee.io.RowReader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ValueUtils;
import org.syritro.file.FileImport;
import org.syritro.gui.swing.ascii.AsciiChar;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/**
 * Creates one new parent node per distinct parent value and registers the existing child nodes
 * named on its row as that parent's subset.
 */
public class ImportSubset implements FileImport, Filterable {

    RowReader rr;
    ObservableGraph graph;
    
    public static enum Type {Node, Edge};
    
    int parentType;
    int parentAttribute;
    int parentIndexColumn;
    int childType;
    int childAttribute;
    int childIndexColumn;
    GraphHierarchy graphHierarchy;
    AsciiChar secondaryDelimiter;
    
	/**
	 * @param rr  The RowReader that contains the file reader
	 * @param graph  The graph to build this into
	 * @param graphHierarchy The graph hierarchy manager to register the subsets against
	 * @param parentType    The type of the new 'virtual' parent nodes
	 * @param parentAttribute   The attribute of the parent nodes
	 * @param parentIndexColumn The column containing the parent values of the new virtual parent nodes
	 * @param childType		The type of the nodes that already exist in the graph
	 * @param childAttribute  The attribute of the child nodes
	 * @param childIndexColumn  The column containing the child values 
	 * @param secondaryDelimiter  The delimiter for the children column
	 */
	public ImportSubset(RowReader rr, ObservableGraph graph, GraphHierarchy graphHierarchy, int parentType, int parentAttribute, int parentIndexColumn, int childType, int  childAttribute, int childIndexColumn, AsciiChar secondaryDelimiter){;
	this.rr= rr;
	
	this.graph = graph;
	this.graphHierarchy = graphHierarchy;
	this.parentType = parentType;
	this.parentAttribute = parentAttribute;
	this.parentIndexColumn = parentIndexColumn;
	this.childType = childType;
	this.childAttribute = childAttribute;
	this.childIndexColumn = childIndexColumn;
	this.secondaryDelimiter = secondaryDelimiter;
	
	}

	/**
	 * Reads the whole file into memory first, then resolves children and creates parents in a
	 * second pass.
	 */
	public void run() {
		StringList row = new StringList();
		Map<String,Set<String> > subsets = new HashMap<String,Set<String> >();
		try{
			while( rr.read(row)){
				String[] column = new String[row.count( )];
				StringListIterator rowIterator = row.iterator( );
				for( int i=0; i<row.count( ); i++ )
					column[i] = rowIterator.next( );
				
				// Every row must have both columns; a shorter row throws out of run, because only
				// IOException is caught here.
				String parent  =  column[  parentIndexColumn ];
				String childrenString = column[ childIndexColumn];
	     	 	  Set<String> children = new HashSet<String>();
	     	 	  // The delimiter character is matched literally. For example, ';'
	     	 	  // splits "a;b;a" into the set {a, b}.
	     	 	  for( String child :childrenString.split( java.util.regex.Pattern.quote( new String(""+(char)secondaryDelimiter.index ) ) )) 
	     	 			children.add(child);
				// A parent repeated on a later row replaces its earlier children rather than
				// merging with them.
				subsets.put(parent, children);
			}
			try{
				Attribute childAttributeType = graph.getAttribute(childAttribute);
				for (Map.Entry<String,Set<String> > entry : subsets.entrySet()){
					Set<Long> childOids = new HashSet<Long>();
					for( String childKey : entry.getValue() ){
						Value childValue;
						try{
							childValue = ValueUtils.getValue( childKey, childAttributeType.getDataType()  ); 
						}catch(Exception e){
							System.err.println("Invalid Child: "+childKey.toString());
							continue;
						}
						long childOid = graph.findObject( childAttribute, childValue );
						// Children with no matching node are reported and left out of the subset.
						if(childOid == Objects.InvalidOID ){
							System.err.println("Invalid Child: "+childKey.toString()); 
							continue;
						}
						childOids.add(childOid);
					}
					// A parent is created only if at least one child resolves, so no empty subset
					// is registered.
					if( childOids.size()>0 ){
						long parentOid = graph.newNode(parentType);
						// If this fails, the new parent node stays in the graph; the error is
						// printed and the next parent proceeds.
						try{
							ValueUtils.setValue(graph, parentOid, parentAttribute, entry.getKey()  );
							graphHierarchy.addGraphSubset(  childOids ,parentOid );
						}catch(Exception e){e.printStackTrace();}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public FileFilter getFileFilter() {
		return null;
	}


	public void importFile(File file, WorkspaceGraph workspaceGraph,
			WorkspaceService workspaceService) {
		
	}
	
	
}
