/*
 * A combo box model over the attribute list built by AttributeListModel, keeping the selection as
 * an index into the inherited attributes list. Whenever the list is rebuilt, through addObjectType
 * or any other update, the index goes back to 0. The attemptDefaultSelection and
 * attemptSelectionByName methods then move it to a matching attribute.
 */
package org.syritro.gui.swing;

import com.sparsity.sparksee.gdb.Attribute;

import javax.swing.ComboBoxModel;

import org.syritro.dex.ObservableGraph;

public class AttributeComboBoxModel extends AttributeListModel implements
		ComboBoxModel<Integer> {

	/**
	 * Index into attributes that is never checked against the list size, so it relies on each
	 * rebuild resetting it.
	 */
	int selectedIndex = 0;

	public AttributeComboBoxModel(ObservableGraph graph,
			boolean includeGlobalAttributes, boolean includeInvalidAttribute) {
		super(graph, includeGlobalAttributes, includeInvalidAttribute);
	}

	@Override
	public void addObjectType(int objectType) {
		super.addObjectType(objectType);
		selectedIndex = 0;
	}

	/**
	 * Selects the first entry whose name and data type match the given attribute from another
	 * graph. It returns false when nothing matches or a lookup throws, and in both cases the
	 * selection is left as it was.
	 */
	public boolean attemptDefaultSelection(ObservableGraph inputGraph,
			int attribute) {
		try {
			Attribute inputData = inputGraph.getAttribute(attribute);
			for (int i = 0; i < attributes.size(); i++) {
				Attribute data = graph.getAttribute(attributes.get(i));
				if (data.getName().equals(inputData.getName())
						&& data.getDataType() == inputData.getDataType()) {
					selectedIndex = i;
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	/**
	 * Tries to find an attribute with the same name and data type in both
	 * combo box models and selects it in each of them. The first matching
	 * pair found is selected.
	 * 
	 * @param first
	 * @param second
	 * @return True if a selection realized successfully, false otherwise.
	 */
	public static boolean attemptDefaultSelection(AttributeComboBoxModel first, AttributeComboBoxModel second) {
		try {
			for (int j = 0; j < first.attributes.size(); j++) {
				Attribute aData = first.graph.getAttribute(first.attributes.get(j));				
				for (int i = 0; i < second.attributes.size(); i++) {
					Attribute data = second.graph.getAttribute(second.attributes.get(i));
					if (data.getName().equals(aData.getName()) && data.getDataType() == aData.getDataType()) {
						first.selectedIndex = j;
						second.selectedIndex = i;
						return true;
					}
				}				
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Tries the names in the given order, so earlier names take priority. For each name it scans
	 * the entries, skips the invalid placeholder and stops at the first match. A lookup that
	 * throws skips only that entry, and with no match the selection is unchanged.
	 */
	public void attemptSelectionByName(String[] names, boolean caseSensitive) {

		for (String name : names) {
			for (int i = 0; i < attributes.size(); i++) {
				if (attributes.get(i) != Attribute.InvalidAttribute) {

					try {
						Attribute attribute = graph.getAttribute(attributes
								.get(i));

						if (caseSensitive) {
							if (attribute.getName().equals(name)) {
								selectedIndex = i;
								return;
							}
						} else {
							if (attribute.getName().equalsIgnoreCase(name)) {
								selectedIndex = i;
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

	@Override
	protected void updateAttributes() {
		// Reset before the rebuild because the superclass notifies listeners at its end, and a
		// listener reading getSelectedItem must not see an index beyond the new, possibly shorter
		// list.
		selectedIndex = 0;
		super.updateAttributes();
	}

	@Override
	public Object getSelectedItem() {
		// Returns the attribute identifier as an Integer, or null when the list is empty.
		if (attributes.size() > 0)
			return attributes.get(selectedIndex);
		else
			return null;
	}

	/**
	 * If the item occurs more than once the last match wins, and an item not in the list leaves
	 * the selection unchanged.
	 */
	@Override
	public void setSelectedItem(Object anItem) {
		for (int i = 0; i < attributes.size(); i++) {
			if (attributes.get(i).equals(anItem))
				selectedIndex = i;
		}
	}
}
