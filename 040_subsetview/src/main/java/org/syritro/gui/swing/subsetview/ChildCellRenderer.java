/*
 * Colors table rows by their comparison state. A cell is first drawn by a wrapped renderer or by
 * the default one. The row's oid is then looked up in the table model, the comparison controller
 * gives that oid's state type, and a background is chosen from it. Each state type has a strong
 * color for selected rows and a lighter tint for unselected rows. In mode N only rows of type A
 * keep the table's own colors, and every other row gets the ABC colors.
 */
package org.syritro.gui.swing.subsetview;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.syritro.gui.swing.defaultbundle.table.ObjectsTableModel;
import org.syritro.gui.swing.subsetview.ComparisonController.Mode;
import org.syritro.gui.swing.subsetview.State.Type;

public class ChildCellRenderer extends DefaultTableCellRenderer  {

	/**
	 * Gives access to the comparison controller, which is read on every cell render, so the colors
	 * follow state changes at the next repaint.
	 */
	SubsetViewComponent subsetViewComponent;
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
     * Moves a channel two thirds of the way toward white and truncates the fraction. For 127 the
     * result is 127 + (int)(128*2/3) = 127 + 85 = 212. Results above 255 are clamped.
     */
    public static int getLightVersion(int c) {
    	int s = c + (int)((255 - c)*2d/3d);
    	if (s > 255) {
    		return 255;
    	}
    	else {
    		return s;
    	}
    }
    
    /**
     * These tints are built from the strong colors during class initialization, so the strong
     * constants must stay declared above these lines.
     */
    public static final Color ABC_COLOR_LIGHT = new Color(getLightVersion(ABC_COLOR.getRed()),getLightVersion(ABC_COLOR.getGreen()),getLightVersion(ABC_COLOR.getBlue()));
    public static final Color CA_COLOR_LIGHT = new Color(getLightVersion(CA_COLOR.getRed()),getLightVersion(CA_COLOR.getGreen()),getLightVersion(CA_COLOR.getBlue()));
    public static final Color C_COLOR_LIGHT = new Color(getLightVersion(C_COLOR.getRed()),getLightVersion(C_COLOR.getGreen()),getLightVersion(C_COLOR.getBlue()));
    public static final Color BC_COLOR_LIGHT = new Color(getLightVersion(BC_COLOR.getRed()),getLightVersion(BC_COLOR.getGreen()),getLightVersion(BC_COLOR.getBlue()));
    public static final Color B_COLOR_LIGHT = new Color(getLightVersion(B_COLOR.getRed()),getLightVersion(B_COLOR.getGreen()),getLightVersion(B_COLOR.getBlue()));
    public static final Color AB_COLOR_LIGHT = new Color(getLightVersion(AB_COLOR.getRed()),getLightVersion(AB_COLOR.getGreen()),getLightVersion(AB_COLOR.getBlue()));
    public static final Color A_COLOR_LIGHT = new Color(getLightVersion(A_COLOR.getRed()),getLightVersion(A_COLOR.getGreen()),getLightVersion(A_COLOR.getBlue()));
    
    public ChildCellRenderer(SubsetViewComponent subsetViewComponent) {
		super();
		this.subsetViewComponent = subsetViewComponent;
		this.parent = null;
	}
    
    /**
     * When a parent renderer is given, it produces the component and only the background is
     * overridden afterwards.
     */
    public ChildCellRenderer(SubsetViewComponent subsetViewComponent, TableCellRenderer parent) {
		super();
    	this.subsetViewComponent = subsetViewComponent;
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
		
		// The table's model must be an ObjectsTableModel, or this cast fails.
		long oid =  ((ObjectsTableModel)table.getModel()).getOid(row);
		Type type = subsetViewComponent.subsetView.comparisonController.getCurrentStateType(oid);
		if (isSelected) {
			// In mode N the state only separates type A from everything else, whatever the exact
			// type.
			if (subsetViewComponent.subsetView.comparisonController.getMode() == Mode.N) {
				if (type == Type.A) {
					c.setBackground(table.getSelectionBackground());
				}
				else {
					c.setBackground(ABC_COLOR);
				}
			}
			else {
				c.setBackground(getColor(type));
			}
		}
		else {
			if (subsetViewComponent.subsetView.comparisonController.getMode() == Mode.N) {
				if (type == Type.A) {
					c.setBackground(table.getBackground());
				}
				else {
					c.setBackground(ABC_COLOR_LIGHT);
				}
			}
			else {
				c.setBackground(getColorLight(type));
			}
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
    	// Reached only for a type outside the listed cases, which gives the caller a null
    	// background.
    	return null;
    }
	
    public static Color getColorLight(Type type) {
    	switch(type) {
    	case NONE:
    		return Color.WHITE;
    	case A:
    		return A_COLOR_LIGHT;
    	case AB:
    		return AB_COLOR_LIGHT;
    	case B:
    		return B_COLOR_LIGHT;
    	case BC:
    		return BC_COLOR_LIGHT;
    	case C:
    		return C_COLOR_LIGHT;
    	case CA:
    		return CA_COLOR_LIGHT;
    	case ABC:
    		return ABC_COLOR_LIGHT;
    	case M:
    		return ABC_COLOR_LIGHT;
    	}
    	return null;
    }
   
}
