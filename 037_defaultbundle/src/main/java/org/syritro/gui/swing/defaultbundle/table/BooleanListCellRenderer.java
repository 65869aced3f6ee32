/*
 * Draws a List<Boolean> cell as a strip of bars and lines, with a tooltip counting its entries.
 * getTableCellRendererComponent stores the cell's list in the single shared panel, and
 * paintComponent then draws that stored list.
 */
package org.syritro.gui.swing.defaultbundle.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer for Boolean list values.
 * 
 */
public class BooleanListCellRenderer extends JPanel implements TableCellRenderer {

	/** List of boolean values. */
	List<Boolean> list;

	/**
	 * Constructor.
	 * 
	 */
	public BooleanListCellRenderer() {
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {
		
		if (isSelected) {
			super.setBackground(table.getSelectionBackground());
		} else {
			super.setBackground(table.getBackground());
		};
		
		// One panel serves every cell. A null value paints nothing.
		this.list = (List<Boolean>) value;
		if (value != null) {

			// Statistics
			int trueCount = 0;
			int falseCount = 0;

			// For example, [true, false, true] gives the tooltip "True= 2 False=1 Entries=3".
			for (Boolean val : list) {
				if (val) {
					trueCount++;
				} else {
					falseCount++;
				}
			}
			
			this.setToolTipText("True= " + trueCount + " False="
					+ falseCount + " Entries=" + list.size());
			
			return this;
		}

		this.setToolTipText(null);
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (this.list == null || this.list.size() == 0) {
			return;
		}

		Dimension d = this.getSize();

		// Each entry gets an equal share of the width. For example, a width of 100 and 4 entries
		// give 25 pixels each: a true entry at index 1 fills x=25 to 50, and a false entry at
		// index 1 draws a line at x=50.
		double lineWidth = (double) d.width / this.list.size();
		int clientHeight = d.height;

		g.setColor(this.getForeground());

		for (int i = 0; i < this.list.size(); i++) {
			boolean val = this.list.get(i);

			if (val) {
				g.fillRect((int)(i * lineWidth), 0, (int)lineWidth,
						clientHeight);
			} else {
				g.drawLine((int)((i + 1) * lineWidth), 0, (int)((i + 1) * lineWidth),
						clientHeight);
			}
		}
	}
}
