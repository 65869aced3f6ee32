/*
 * Puts a combo box above one preview column so the user can mark that column as the tail or head
 * ID column when edges are loaded, or as the node ID column otherwise. Choosing a role resets
 * whichever other column's header held it, found through the dialog's indexSelectionHeader array,
 * and then has the dialog recompute its indexes with findIndexes. The owning page listens to the
 * combo and forwards its events to actionPerformed here.
 */
package org.syritro.file.csv.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.syritro.file.csv.DelimitedTxtDialog;
import org.syritro.file.csv.DelimitedTxtMode;

@SuppressWarnings("serial")
public class IndexSelectionHeader extends JPanel {
	final public static String TARGET = "Head Index";
	final public static String SOURCE = "Tail Index";
	final public static String NODE = "Node Index";
	final public static String NONE = "Click to set...";
	public JComboBox<String> comboBox = new JComboBox<String>();
	public DelimitedTxtDialog dialog;
	public FilePreviewPanel filePreviewPanel;

	public IndexSelectionHeader(final DelimitedTxtDialog dialog) {
		this.dialog = dialog;
		this.setLayout(new BorderLayout());
		comboBox.setToolTipText("Click to select this as an ID Column");
		add(comboBox, BorderLayout.CENTER);

		// The options depend on dialog.loadEdges(), so the dialog must already know its mode when
		// a header is built.
		setMode(dialog.getMode());
	}

	/**
	 * The options are rebuilt from dialog.loadEdges(), and the selection returns to NONE.
	 */
	public void setMode(DelimitedTxtMode mode) {
		comboBox.removeAllItems();
		comboBox.addItem(NONE);
		if (dialog.loadEdges()) {
			comboBox.addItem(SOURCE);
			comboBox.addItem(TARGET);
		} else {
			comboBox.addItem(NODE);
		}
		reset();
	}

	public void reset() {
		comboBox.setSelectedItem(NONE);
	}

	/**
	 * The == tests work because the combo's items are these same constant String objects. Example:
	 * column 2 holds Head and the user picks Head on column 5, so header 2 goes back to NONE, the
	 * head index becomes -1 and findIndexes rescans the headers. For Node, only the old header is
	 * reset before findIndexes runs.
	 */
	public void actionPerformed(ActionEvent e) {
		if (comboBox.getSelectedItem() == TARGET) {
			if (dialog.getHeadIdIndex() != -1 && dialog.indexSelectionHeader[dialog.getHeadIdIndex()] != this) {
				dialog.indexSelectionHeader[dialog.getHeadIdIndex()].reset();
				dialog.setHeadIdIndex(-1);
			}
		} else if (comboBox.getSelectedItem() == SOURCE) {
			if (dialog.getTailIdIndex() != -1 && dialog.indexSelectionHeader[dialog.getTailIdIndex()] != this) {
				dialog.indexSelectionHeader[dialog.getTailIdIndex()].reset();
				dialog.setTailIdIndex(-1);
			}
		} else if (comboBox.getSelectedItem() == NODE) {
			if (dialog.getNodeIndex() != -1 && dialog.indexSelectionHeader[dialog.getNodeIndex()] != this) {
				dialog.indexSelectionHeader[dialog.getNodeIndex()].reset();
			}
		}
		dialog.findIndexes();
	}
}
