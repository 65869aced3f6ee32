/*
 * Table cell editor that shows a LineEntry cell as a borderless button labelled with its toString.
 * Clicking the button opens a read-only LineEntryDialog with the full entry text, and closing that
 * dialog ends the edit. The value handed back to the table is the same LineEntry object,
 * unchanged.
 */
package org.syritro.database.uniprot;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class LineEntryCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener, WindowListener  {

	JButton button = new JButton();

	LineEntryDialog dialog;

	String columnName;

	LineEntry lineEntry;

	public LineEntryCellEditor() {
		super();
		button.addActionListener(this);
		button.setBorderPainted(false);
	}

	public Object getCellEditorValue() {
		return lineEntry;
	}

	public void actionPerformed(ActionEvent arg0) {
		if (arg0.getSource() == button) {
			// LineEntryDialog already packs and shows itself in its constructor; the window
			// listener is attached only after the dialog is visible.
			this.dialog = new LineEntryDialog(columnName, lineEntry);
			dialog.pack();
			dialog.setVisible(true);
			// windowClosed arrives once the dialog is disposed, which its DISPOSE_ON_CLOSE setting
			// does when the user closes it.
			dialog.addWindowListener(this);
		}

	}

	public Component getTableCellEditorComponent(JTable table, Object val, boolean isSelected, int row, int column) {
		Object object;
		// Null or non-LineEntry cells give no editor component and clear lineEntry, so
		// getCellEditorValue then returns null.
		if ((object = table.getValueAt(row, column)) == null) {
			lineEntry = null;
			return null;
		}
		if (object instanceof LineEntry) {
			lineEntry = (LineEntry) object;
			button.setText(lineEntry.toString());
			columnName = table.getColumnName(column);
			return button;
		}
		lineEntry = null;
		return null;

	}

	public void windowActivated(WindowEvent arg0) {
	}

	public void windowClosed(WindowEvent arg0) {
		// Ends the table edit once the dialog is disposed, committing the unchanged lineEntry.
		fireEditingStopped();
	}

	public void windowClosing(WindowEvent arg0) {
	}

	public void windowDeactivated(WindowEvent arg0) {
	}

	public void windowDeiconified(WindowEvent arg0) {
	}

	public void windowIconified(WindowEvent arg0) {
	}

	public void windowOpened(WindowEvent arg0) {
	}

}
