/*
 * Lists the column types a user may assign under a given import mode, either for a JList directly
 * or as the base of ColumnTypeComboBoxModel.
 */
package org.syritro.file.csv.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

import org.syritro.file.csv.DelimitedTxtMode;

public class ColumnTypeListModel extends AbstractListModel<ColumnType> {
    /**
     * Replaced by a new list on every setMode call instead of being cleared in place.
     */
    List<ColumnType> columnTypes;
    
    
    public ColumnTypeListModel(DelimitedTxtMode mode, boolean allowNone) {
        setMode(mode, allowNone);
    }


    /**
     * The edge modes offer TAIL, HEAD and EDGE, the node modes offer NODE, and the edge attribute
     * mode offers EDGE. Any other mode, including null, offers only the optional NONE at the
     * front. For example, IMPORT_ALL_NODES with allowNone gives [NONE, NODE].
     */
    public void setMode(DelimitedTxtMode mode, boolean allowNone) {
        columnTypes = new ArrayList<>();
        if (allowNone) columnTypes.add(ColumnType.NONE);
        
        if (mode == DelimitedTxtMode.IMPORT_ALL_EDGES || mode == DelimitedTxtMode.IMPORT_EDGES_BY_DEPTH) {
            columnTypes.add(ColumnType.TAIL);
            columnTypes.add(ColumnType.HEAD);
            columnTypes.add(ColumnType.EDGE);
        } else if (mode == DelimitedTxtMode.IMPORT_ALL_NODES || mode == DelimitedTxtMode.IMPORT_NODE_ATTRIBUTES) {
            columnTypes.add(ColumnType.NODE);
        } else if (mode == DelimitedTxtMode.IMPORT_EDGE_ATTRIBUTES) {
            columnTypes.add(ColumnType.EDGE);
        }
        
        // Listeners are told the whole range changed, e.g. NONE plus three edge types reports
        // indices 0 to 3.
        this.fireContentsChanged(this, 0, columnTypes.size() - 1);
    }

    public ColumnType getElementAt(int index) {
        return columnTypes.get(index);
    }

    public int getSize() {
        return columnTypes.size();
    }
}
