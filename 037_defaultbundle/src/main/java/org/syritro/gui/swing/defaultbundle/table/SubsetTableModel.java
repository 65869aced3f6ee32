/*
 * Shows a subset of workspace objects as a table, reusing the MapDB table model but swapping its
 * selection for a SubsetObjects over the same graph. It defines two fixed, read-only leading
 * columns: column 0 holds the row's OID, and column 1 holds the name of that object's type. Each
 * fixed value is looked up by row index in oidList.
 */
package org.syritro.gui.swing.defaultbundle.table;

import java.util.Observer;

import javax.swing.table.TableModel;

import org.syritro.defaultbundle.SortableOidList;
import org.syritro.defaultbundle.SubsetObjects;
import org.syritro.workspace.WorkspaceGraph;

public class SubsetTableModel extends MapDBTableModel implements TableModel, Observer
{
    public SubsetTableModel(WorkspaceGraph graph, SortableOidList oidList)
    {
        super(graph, oidList);

        // Close old selection
        selection.close();

        selection = new SubsetObjects(graph);
    }

    public Class<?> getFixedColumnClass(int columnIndex)
    {
        // Any index other than 0 or 1 fails the assertion when assertions are on, and returns null
        // when they are off.
        if(columnIndex == 0) return Long.class;
        if(columnIndex == 1) return String.class;
        assert false: columnIndex;
        return null;
    }

    public String getFixedColumnName(int columnIndex)
    {
        if(columnIndex == 0) return "OID";
        if(columnIndex == 1) return "Type";
        assert false: columnIndex;
        return null;
    }

    public Object getFixedValueAt(int rowIndex, int columnIndex)
    {
        if(columnIndex == 0) return oidList.get(rowIndex);
        // Resolves the type name in two steps: first the object type of the row's OID, then that
        // type's name.
        if(columnIndex == 1) return graph.getObservableGraph().getType(graph.getObservableGraph().getObjectType(oidList.get(rowIndex))).getName();
        assert false : rowIndex + " " + columnIndex;
        return null;
    }

    public int getFixedColumnCount()
    {
        // Must match the indices 0 and 1 handled by the fixed-column methods above.
        return 2;
    }

    public boolean isFixedColumnEditable(int columnIndex)
    {
        return false;
    }

    /**
     * Left empty because no fixed column is editable.
     */
    public void setFixedValueAt(Object aValue, int rowIndex, int columnIndex)
    {
    }
}
