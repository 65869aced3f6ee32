package org.syritro.gui.swing;

import com.sparsity.sparksee.gdb.Type;

import javax.swing.ComboBoxModel;

import org.syritro.dex.ObservableGraph;

/**
 * A combo box model with added functionality for attempted selection by name.
 * 
 */
public class TypeComboBoxModel extends TypeListModel implements ComboBoxModel<Integer>{
	/**
	 * Selection is kept as an index into types, starting at the first entry.
	 */
	int selectedIndex = 0;

	public TypeComboBoxModel(ObservableGraph graph, boolean showGlobalType, boolean showInvalid, boolean nodeTypes, boolean edgeTypes){
		super(graph, showGlobalType, showInvalid, nodeTypes, edgeTypes);
	}
	
	/**
	 * Selects the type index with the same name as the name of inputGraph's type.
	 * @param inputGraph
	 * @param type
	 */
	public boolean attemptDefaultSelection(ObservableGraph inputGraph, int type){
		// Matches by name and object type, as the same type can have different ids in different
		// graphs; first match wins, false when none matches or on error.
		try {
			Type inputData = inputGraph.getType(type);
			for(int i=0; i<types.size(); i++){	
				Integer itype = types.get(i);
				if(itype==Type.InvalidType) continue;
				Type data = graph.getType(itype);
				if(data.getName().equals(inputData.getName())&&data.getObjectType()==inputData.getObjectType()){
					selectedIndex = i;
					return true;
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * The selected type stays selected when the invalid entry at index 0 comes or goes.
	 */
	@Override
	public void setShowInvalid(boolean showInvalid) {
		Object selectedItem = getSelectedItem();
		super.setShowInvalid(showInvalid);
		setSelectedItem(selectedItem);
	}

	@Override
	public Object getSelectedItem() {
		// An index out of range, for example after the list shrank, selects nothing.
		if(selectedIndex>=0&&selectedIndex<types.size()){
			return types.get(selectedIndex);
		}
		return null;
	}

	@Override
	public void setSelectedItem(Object anItem) {
		// The last matching index wins; an item not in the list leaves the selection as it is.
		for(int i=0; i<types.size(); i++){
			if(types.get(i).equals(anItem)){
				selectedIndex = i;
			}
		}
	}

	/**
	 * Earlier names take priority; within a name the first matching type wins. InvalidType is
	 * skipped since it has no graph type. No match keeps the current selection.
	 */
	public void attemptSelectionByName(String[] names, boolean caseSensitive){
		for(String name : names){
			for(int typeIndex=0; typeIndex<types.size(); typeIndex++){	
				if(types.get(typeIndex)!=Type.InvalidType){
					try {
						Type type = graph.getType(types.get(typeIndex));
						if(caseSensitive){
							if(type.getName().equals(name)){
								selectedIndex = typeIndex;
								return;
							}
						} else {
							if(type.getName().equalsIgnoreCase(name)){
								selectedIndex = typeIndex;
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} 
		}
	}
	
}
