/*
 * Adds clipboard copy and paste to a JTable through Ctrl+C and Ctrl+V keystrokes and a right-click
 * popup menu. This object is both the action listener for the keystrokes and menu items and the
 * table's mouse listener. actionPerformed dispatches on the command string. Copying writes the
 * selected block as tab-separated lines. Column headers can come first, and row headers can be
 * taken from the enclosing scroll pane's row-header list. Pasting splits clipboard text the same
 * way and writes it into the table from the top-left selected cell.
 */
package org.syritro.gui.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

/**
 * Adds copy/paste functionality to tables.
 */
public class TableCopyPasteAdapter extends MouseAdapter implements ActionListener {
	private JTable table;
	/**
	 * When true, text comes from the renderer component (text field, button or label) rather than
	 * the value's toString. toString is used when the renderer shows no such text.
	 */
	private boolean asDisplayed;

	JPopupMenu popup;
	
	/**
	 * These strings are both menu labels and action commands. actionPerformed matches on them, so
	 * changing the text changes the dispatch too.
	 */
	static String COPY = "Copy";
	static String COPY_WITH_HEADERS = "Copy with headers";
	static String PASTE = "Paste";

	/**
	 * The Constructor. This sets up the keystroke.
	 * @param enableCopy determines whether copying is enabled
	 * @param enablePaste determines whether pasting is enabled
	 */
	public TableCopyPasteAdapter(JTable table, boolean asDisplayed, boolean enableCopy, boolean enablePaste) {
		this.asDisplayed = asDisplayed;
		this.table = table;

		// Create the popup Menu
		popup = new JPopupMenu();

		if (enableCopy) {
			// Set the copy KeyStroke
			KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C,
					ActionEvent.CTRL_MASK, false);
			// WHEN_FOCUSED makes the keystroke fire only while the table itself has focus.
			table.registerKeyboardAction(this, COPY, copy, JComponent.WHEN_FOCUSED);

			// Add Copy to the Popup Menu
			JMenuItem menuItem = new JMenuItem(COPY);
			popup.add(menuItem);
			menuItem.addActionListener(this);
			
			menuItem = new JMenuItem(COPY_WITH_HEADERS);
			popup.add(menuItem);
			menuItem.addActionListener(this);
		}

		if (enablePaste) {
			// Set the paste KeyStroke
			KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V,
					ActionEvent.CTRL_MASK, false);
			table.registerKeyboardAction(this, PASTE, paste, JComponent.WHEN_FOCUSED);

			// Add paste to the Popup Menu
			JMenuItem menuItem = new JMenuItem(PASTE);
			popup.add(menuItem);
			menuItem.addActionListener(this);
		}

		// Add a mouse listener to the table
		table.addMouseListener(this);
	}
	
	public JTable getJTable(){
		return table;
	}
	
	public void setJTable(JTable jTable1){
		table = jTable1;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(COPY)) {
			copy(false, false);
		} else if (e.getActionCommand().equals(COPY_WITH_HEADERS)){
			/* Use if it is direct child of a JScrollPane */
			Container container = table.getParent().getParent();
			if(container instanceof JScrollPane){
				JScrollPane pane = (JScrollPane)container;
				if(pane.getRowHeader()!=null){
					if(pane.getRowHeader().getComponent(0) instanceof JList){						
						copy(true, true);
						return;
					}
				}
			}
			copy(false, true);
		} else if (e.getActionCommand().equals(PASTE)) {
			paste();
		}
	}

	void copy(boolean rowHeader, boolean columnHeader) {
		StringBuffer sbf = new StringBuffer();
		// Check to ensure we have selected only a contiguous block of
		// cells
		int numcols = table.getSelectedColumnCount();
		int numrows = table.getSelectedRowCount();
		int[] rowsselected = table.getSelectedRows();
		int[] colsselected = table.getSelectedColumns();
		// The selection must be one contiguous block. Rows {2,3,4} give count 3, and 3-1 equals
		// 4-2, so the copy goes ahead. Rows {2,4} give 2-1 against 4-2, so the error dialog is
		// shown. An empty selection also shows the dialog.
		if (rowsselected.length == 0 || colsselected.length == 0
				|| !((numrows - 1 == rowsselected[rowsselected.length - 1] - rowsselected[0]
				&& numrows == rowsselected.length) && (numcols - 1 == colsselected[colsselected.length
				- 1] - colsselected[0] && numcols == colsselected.length))) {
			JOptionPane.showMessageDialog(null,
					"Invalid Copy Selection",
					"Invalid Copy Selection",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
	
		if(rowHeader && columnHeader){
			// The cast relies on the scroll-pane layout that actionPerformed checked before
			// passing true for both flags.
			JScrollPane pane = (JScrollPane) (table.getParent().getParent());
			Component corner = pane.getCorner(ScrollPaneConstants.UPPER_LEFT_CORNER);
			if(corner!=null){
				sbf.append(getComponentText(corner));
			}
			// The tab is written even without a corner component, so the header line stays aligned
			// with the row-header column.
			sbf.append("\t");
		}
		
		// Copy headers, if applicable 
		if(columnHeader){
			for (int j = 0; j < numcols; j++) {
				TableColumn column = table.getColumnModel().getColumn(colsselected[j]);
				Object object = column.getHeaderValue();
				TableCellRenderer renderer = column.getHeaderRenderer();
				if (renderer == null && table.getTableHeader() != null) {
					renderer = table.getTableHeader().getDefaultRenderer();
				}
				// Row -1 asks the renderer for a header cell. With no renderer at all, the
				// component is null, getComponentText returns null, and the header value's
				// toString is used.
				Component component = renderer == null ? null : renderer.getTableCellRendererComponent(table, object, true, true, -1, colsselected[j]);			
				String s;
				if(asDisplayed){
					/* Try to parse as text. If this is not displayable as text, parse object.toString(). */
					s = getComponentText(component);
					if(s==null){
						s = object.toString();
					}
				} else {
					s = object.toString();
				}	
				sbf.append(s);
				// Tabs go only between columns, never after the last one.
				if (j < numcols - 1){
					sbf.append("\t");
				}
			}
			sbf.append("\n");
		}
		
		// Now copy the actual table data
		for (int i = 0; i < numrows; i++) {
			int row = rowsselected[i];
			
			/* Copy row headers if applicable */
			if(rowHeader){
				/* Try to parse as text. If this is not displayable as text, use the row index. */
				String s;
				if(asDisplayed){
					// The row header list renders the row names
					JList<Object> rowList = (JList) ((JScrollPane)(table.getParent().getParent())).getRowHeader().getComponent(0);
					
					// The list element at the same index as the table row is rendered, so list
					// rows are taken to match table rows one to one.
					Component component = rowList.getCellRenderer().getListCellRendererComponent(rowList, rowList.getModel().getElementAt(row), row, true, true);		
					s = getComponentText(component);
					if(s==null){
						// When the row header shows no text, the numeric row index is written
						// instead.
						sbf.append(rowsselected[i]);
					} else {
						sbf.append(s);
					}
				} else {
					sbf.append(rowsselected[i]);
				}
				sbf.append("\t");
			}
			
			/* Copy the values in the table */
			for (int j = 0; j < numcols; j++) {
				int column = colsselected[j];
				Object object = table.getValueAt(rowsselected[i], colsselected[j]);
				String s;
				if (asDisplayed) {
					Component component = table.getCellRenderer(row, column).getTableCellRendererComponent(table, object, true, false, row, column);
					s = getComponentText(component);
					if(s==null){
						// A null cell becomes an empty string, so the column count per line stays
						// the same.
						s = object == null ? "" : object.toString();
					}	
				} else {
					s = object == null ? "" : object.toString();
				}
				sbf.append(s);
				if (j < numcols - 1)
					sbf.append("\t");
			}
			sbf.append("\n");
		}
		StringSelection stsel = new StringSelection(sbf.toString());
		// StringSelection acts as its own clipboard owner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, stsel);
	}

	/**
	 * Returns null for any other component type, which tells callers to fall back to toString.
	 */
	private String getComponentText(Component component) {
		if(component instanceof JTextComponent){
			return ((JTextComponent) component).getText();
		} else if (component instanceof JButton){
			return ((JButton) component).getText();
		} else if (component instanceof JLabel){
			return ((JLabel) component).getText();
		} else {
			return null;
		}
		
	}

	void paste() {
		// Pasting with nothing selected does nothing.
		if (table.getSelectedRowCount() == 0 || table.getSelectedColumnCount() == 0)
			return;
		int startRow = (table.getSelectedRows())[0];
		int startCol = (table.getSelectedColumns())[0];
		try {
			String trstring = (String) (Toolkit.getDefaultToolkit()
					.getSystemClipboard().getContents(this)
					.getTransferData(DataFlavor.stringFlavor));
			// With a start at (1,2), the text a, tab, b, newline, c writes a to (1,2), b to (1,3)
			// and c to (2,2). Cells past the table's last row or column are skipped, and the table
			// is not grown.
			String[] rows = trstring.split("\n");
			for (int i = 0; i < rows.length; i++) {
				String rowstring = rows[i];
				String[] values = rowstring.split("\t");
				for (int j = 0; j < values.length; j++) {
					String value = values[j];
					if (startRow + i < table.getRowCount()
							&& startCol + j < table.getColumnCount())
						table.setValueAt(value, startRow + i, startCol + j);
				}
			}
		} catch (Exception ex) {
			// Any failure, including clipboard content that is not text, is printed and ends the
			// paste. Cells already written keep their new values.
			ex.printStackTrace();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			// An open editor is stopped first, so its pending value is committed before the
			// popup's copy or paste runs.
			if (table.isEditing())
				table.getCellEditor().stopCellEditing();
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
