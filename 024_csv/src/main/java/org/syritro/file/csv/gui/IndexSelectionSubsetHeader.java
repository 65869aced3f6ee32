/*
 * Puts a combo box above one preview column of the subset dialog so the user can mark that column
 * as the parent index or child index. Choosing a role resets the header of any other column
 * holding it, clears the dialog's stored column for that role, and has the dialog recompute with
 * findIndexes.
 */
package org.syritro.file.csv.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.syritro.file.csv.DelimitedTxtSubsetDialog;

@SuppressWarnings("serial")
public class IndexSelectionSubsetHeader extends JPanel {
	final public static String NONE = "Click to set...";
	final public static String PARENT_INDEX = "Parent Index";
	final public static String CHILD_INDEX = "Child Index";
	public JComboBox<String> comboBox = new JComboBox<String>();
	public DelimitedTxtSubsetDialog dialog;
	public FilePreviewPanel filePreviewPanel;

	public IndexSelectionSubsetHeader(final DelimitedTxtSubsetDialog dialog) {
		this.dialog = dialog;
		this.setLayout(new BorderLayout());
		comboBox.setToolTipText("Click to select this as an ID Column");
		add(comboBox, BorderLayout.CENTER);

		comboBox.removeAllItems();
		comboBox.addItem(NONE);
		comboBox.addItem(PARENT_INDEX);
		comboBox.addItem(CHILD_INDEX);
		reset();
	}

	public void reset() {
		comboBox.setSelectedItem(NONE);
	}

	/**
	 * The == tests rely on the items being these same constant strings. Example: column 1 holds
	 * Parent and the user picks Parent on column 4, so header 1 returns to NONE and the index
	 * column becomes -1 before findIndexes. Choosing NONE goes straight to findIndexes.
	 */
	public void actionPerformed(ActionEvent e) {
		if (comboBox.getSelectedItem() == PARENT_INDEX) {
			if (dialog.getIndexColumn() != -1 && dialog.indexSelectionHeader[dialog.getIndexColumn()] != this) {
				dialog.indexSelectionHeader[dialog.getIndexColumn()].reset();
				dialog.setIndexColumn(-1);
			}
		} else if (comboBox.getSelectedItem() == CHILD_INDEX) {
			if (dialog.getChildIndexColumn() != -1 && dialog.indexSelectionHeader[dialog.getChildIndexColumn()] != this) {
				dialog.indexSelectionHeader[dialog.getChildIndexColumn()].reset();
				dialog.setChildIndexColumn(-1);
			}
		}
		dialog.findIndexes();
	}
}
