package org.syritro.gui.swing.serialdataview;

import com.sparsity.sparksee.gdb.Attribute;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.syritro.dex.ObservableGraph;

/**
 * 
 * A cell renderer that uses the cell's value as a Navigator OID and shows the
 * value of the header attribute for that object as the header string
 * 
 */
class ColumnHeaderRenderer extends JButton implements TableCellRenderer {

	private static final long serialVersionUID = 1L;
	ObservableGraph og;
	int headerAttribute;

	ColumnHeaderRenderer(ObservableGraph og, int headerAttribute) {
		this.og = og;
		this.headerAttribute = headerAttribute;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
	    boolean hasFocus, int row, int column) {
		this.setSelected(isSelected);
		long oid = (Long) value;
		String s = null;
		if (this.headerAttribute == Attribute.InvalidAttribute) {
			s = value.toString();
		} else {
			try {
				s = og.getAttribute(oid, headerAttribute).toString();
			} catch (Exception e) {
				if (!og.containsObject(oid)) {
					System.err.println(new StringBuilder("Stored table OID ").append(oid).append(" does not exist in the graph.").toString());
				} else {
					e.printStackTrace();
				}
			}
		}
		this.setText(s);
		return this;
	}
}
