/*
 * Adds a single selection to the column type list so it can back a combo box; the selection is
 * kept as an index into the list that setMode builds.
 */
package org.syritro.file.csv.gui;

import javax.swing.ComboBoxModel;

import org.syritro.file.csv.DelimitedTxtMode;

public class ColumnTypeComboBoxModel extends ColumnTypeListModel implements
        ComboBoxModel<ColumnType> {

    /**
     * Index into columnTypes; it starts at 0, the first allowed type.
     */
    int selectedIndex = 0;

    public ColumnTypeComboBoxModel(DelimitedTxtMode mode, boolean allowNone) {
        super(mode, allowNone);
        
    }


    @Override
    public Object getSelectedItem() {
        // An empty list or an index past its end yields null instead of an index error.
        if (selectedIndex < columnTypes.size()) {
            return columnTypes.get(selectedIndex);
        }
        return null;
    }

    @Override
    public void setSelectedItem(Object anItem) {
        System.out.println("ObjectTypeComboBoxModel.setSelectedItem(" + anItem
                + ")");
        // An item that is not in the current list, including null, leaves the previous index in
        // place.
        for (int i = 0; i < columnTypes.size(); i++) {
            if (columnTypes.get(i).equals(anItem)) {
                this.selectedIndex = i;
            }
        }

    }
}
