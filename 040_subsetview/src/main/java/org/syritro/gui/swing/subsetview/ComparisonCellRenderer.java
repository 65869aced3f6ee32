/*
 * Colors the selected rows of a table by their position in the selection, so up to three rows can
 * be marked as A, B and C for comparison. The cell component comes from a wrapped renderer or the
 * default one, and only its background is changed. This renderer reads no comparison state.
 * getColor maps a state type to the same strong colors but is not used by the rendering itself.
 */
package org.syritro.gui.swing.subsetview;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.syritro.gui.swing.subsetview.State.Type;

public class ComparisonCellRenderer extends DefaultTableCellRenderer  {

    TableCellRenderer parent = null;

    public static final Color NONE_COLOR = Color.LIGHT_GRAY;
    public static final Color ABC_COLOR = new Color(127,3,29);
    public static final Color CA_COLOR = new Color(45,0,138);
    public static final Color C_COLOR = new Color(255,77,236);
    public static final Color BC_COLOR = new Color(228,0,91);
    public static final Color B_COLOR = new Color(205,255,71);
    public static final Color AB_COLOR = new Color(16,140,0);
    public static final Color A_COLOR = new Color(0,175,186);

    /**
     * These variants halve each channel with truncation, so they come out darker than the strong
     * colors: ABC (127,3,29) becomes (63,1,14).
     */
    public static final Color ABC_COLOR_LIGHT = new Color((int)(ABC_COLOR.getRed()*0.5),(int)(ABC_COLOR.getGreen()*0.5),(int)(ABC_COLOR.getBlue()*0.5));
    public static final Color CA_COLOR_LIGHT = new Color((int)(CA_COLOR.getRed()*0.5),(int)(CA_COLOR.getGreen()*0.5),(int)(CA_COLOR.getBlue()*0.5));
    public static final Color C_COLOR_LIGHT = new Color((int)(C_COLOR.getRed()*0.5),(int)(C_COLOR.getGreen()*0.5),(int)(C_COLOR.getBlue()*0.5));
    public static final Color BC_COLOR_LIGHT = new Color((int)(BC_COLOR.getRed()*0.5),(int)(BC_COLOR.getGreen()*0.5),(int)(BC_COLOR.getBlue()*0.5));
    public static final Color B_COLOR_LIGHT = new Color((int)(B_COLOR.getRed()*0.5),(int)(B_COLOR.getGreen()*0.5),(int)(B_COLOR.getBlue()*0.5));
    public static final Color AB_COLOR_LIGHT = new Color((int)(AB_COLOR.getRed()*0.5),(int)(AB_COLOR.getGreen()*0.5),(int)(AB_COLOR.getBlue()*0.5));
    public static final Color A_COLOR_LIGHT = new Color((int)(A_COLOR.getRed()*0.5),(int)(A_COLOR.getGreen()*0.5),(int)(A_COLOR.getBlue()*0.5));
    
    public ComparisonCellRenderer() {
		super();
		this.parent = null;
	}
    
    public ComparisonCellRenderer(TableCellRenderer parent) {
		super();
		this.parent = parent;
	}

    

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		Component c;
		if (parent != null) {
			c = parent.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		else {
			c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		
		// JTable returns the selected view rows in ascending order, so A is the topmost selected
		// row, B the next one and C the third.
		int[] selection = table.getSelectedRows();
		if (isSelected) {
			// With four or more rows selected, every selected row is drawn gray instead of getting
			// a letter color.
			if (selection.length > 3) {
				c.setBackground(NONE_COLOR);
			}
			else {
				// Each check compares against a different selection slot, and the slots hold
				// distinct rows, so at most one of the three branches sets the color.
				if (selection.length > 2 && row == selection[2]) {
					c.setBackground(C_COLOR);
				}
				if (selection.length > 1 && row == selection[1]) {
					c.setBackground(B_COLOR);
				}
				if (selection.length > 0 && row == selection[0]) {
					c.setBackground(A_COLOR);
				}
			}
		}
		else {
			// Unselected rows are reset to the table background because a renderer component may
			// be reused across cells and would otherwise keep the last color set.
			c.setBackground(table.getBackground());
		}
		return c;
	}
	
    
    public static Color getColor(Type type) {
    	switch(type) {
    	case NONE:
    		return NONE_COLOR;
    	case A:
    		return A_COLOR;
    	case AB:
    		return AB_COLOR;
    	case B:
    		return B_COLOR;
    	case BC:
    		return BC_COLOR;
    	case C:
    		return C_COLOR;
    	case CA:
    		return CA_COLOR;
    	case ABC:
    		return ABC_COLOR;
    	case M:
    		return ABC_COLOR;
    	}
    	return null;
    }
	
   
}
