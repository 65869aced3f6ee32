/*
 * List model over graph type ids, filled once at construction: the invalid type if requested, then
 * the global type, then the graph's node types and edge types. Only the invalid entry can come or
 * go later. It is always added at index 0, which setShowInvalid relies on when it removes index 0.
 * The list lives in its own field, and getElementAt and getSize read from it.
 */
package org.syritro.gui.swing;

import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.TypeList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

import org.syritro.dex.ObservableGraph;

public class TypeListModel extends DefaultListModel<Integer>{
			
	List<Integer> types;
	ObservableGraph graph;
	String nullSelectionName;
	boolean showInvalid;
	
	public TypeListModel(ObservableGraph graph, boolean showGlobalType, boolean showInvalid, boolean nodeTypes, boolean edgeTypes){
		this.graph = graph;
		types = new ArrayList<Integer>();
		this.showInvalid = showInvalid;
		if(showInvalid){
			types.add(Type.InvalidType);
		}
		if(showGlobalType){
			types.add(Type.GlobalType);
		}
		if(nodeTypes&&graph!=null){
			TypeList graphNodeTypes = graph.findNodeTypes();
			for(Integer nodeType : graphNodeTypes){
				types.add(nodeType);
			}
		}
		if(edgeTypes&&graph!=null){
			TypeList graphEdgeTypes = graph.findEdgeTypes();
			for(Integer edgeType : graphEdgeTypes){
				types.add(edgeType);
			}
		}
	}
	
	
	public void setShowInvalid(boolean showInvalid){
		// Returning when nothing changes means index 0 is never removed unless it holds the
		// invalid entry.
		if(this.showInvalid==showInvalid){
			return;
		} else {
			this.showInvalid = showInvalid;
			if(showInvalid){
				types.add(0, Type.InvalidType);
				// The event is fired after the list has changed, so listeners see the new size.
				fireIntervalAdded(this, 0, 0);
			} else {
				types.remove(0);
				fireIntervalRemoved(this, 0, 0);
			}
		}
	}
	
	@Override
	public Integer getElementAt(int arg0) {
		return types.get(arg0);
	} 
	
	@Override
	public int getSize() {
		return types.size();
	}
	
}
