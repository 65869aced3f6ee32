/*
 * Draws a cell's list of numbers as a small red step chart. getTableCellRendererComponent stores
 * the list, finds its min and max and sets a tooltip. paintComponent, which runs afterwards on the
 * same instance, scales each value between min and max into the cell height. The stored fields
 * always describe the cell prepared most recently.
 */
package org.syritro.gui.swing.defaultbundle.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class NumberListCellRenderer <K extends Number> extends JPanel implements TableCellRenderer {
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		if (isSelected)
			super.setBackground(table.getSelectionBackground());
		else
			super.setBackground(table.getBackground());

		// The list is kept for paintComponent, which runs after this call returns; a null value
		// paints nothing.
		doubleList = (List <K>)value;
		if (value != null) {
			// Starting from the opposite extremes lets the first element set both bounds; for
			// example, [3, 7, 5] gives min 3 and max 7.
			max = -Double.MAX_VALUE;
			min = Double.MAX_VALUE;
			for (Number val : doubleList) {
				if (val.doubleValue() > this.max.doubleValue())
					max = val;
				if (val.doubleValue() < this.min.doubleValue())
					min = val;
			}
			
			setToolTipText("Min= " + min + " Max=" + max + " Entries=" + doubleList.size());																
			return this;
		}	
		
		setToolTipText(null);
		return this;
	}

	List <K> doubleList;
	
	Number  max, min;
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (doubleList == null || doubleList.size() == 0)
			return;

		Dimension d = getSize();
		
		// Each value gets an equal horizontal segment; for example, a 100-pixel cell with 4 values
		// gives 25 pixels each.
		double lineWidth = (double) d.width / doubleList.size();
		
		int clientHeight = d.height-2;
			
		g.setColor(Color.red);
		
		Integer lastY = null;
		for (int i = 0; i < doubleList.size(); ++i) {
			double val = doubleList.get(i).doubleValue();
			// ratio runs from 0 at min to 1 at max, and y is flipped so larger values sit higher
			// with a one-pixel margin. A height of 22 gives clientHeight 20, so max maps to y=1
			// and min to y=21. When all values are equal the ratio is NaN, which casts to 0, so
			// the line lies at the bottom.
			double ratio = (val-min.doubleValue())/(this.max.doubleValue()-this.min.doubleValue());
			int y = clientHeight-(int)(clientHeight*ratio)+1;
			
			// starting point
			g.drawLine((int)(i*lineWidth), y, 
					(int)(i*lineWidth + lineWidth), y);
			
			// Joins consecutive segments with a vertical line at their shared boundary, which
			// gives the step shape.
			if (lastY != null) {
				// vertical line to nearest point
				g.drawLine((int)(i*lineWidth), lastY, 
						(int)(i*lineWidth), y);
			}
			lastY = y;
		}		
		
	}
}
