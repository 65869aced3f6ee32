package org.syritro.gui.swing.defaultbundle.table;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Generic window for manipulating list objects.
 * 
 */
public class GenericListDialog<K> extends JDialog implements ActionListener {

	/** Panel for editing lists. */
	public final GenericListEditorPanel<K> panel;

	/** Button for dismissing the dialog. */
	public final JButton doneButton = new JButton("Done");

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            name for list objects
	 * @param list
	 *            the list
	 * @param itemClass
	 *            class of the objects in the list
	 * @param canEdit
	 *            true if the list is editable
	 * @param tableCellRenderer
	 *            renderer for the list elements
	 * @param tableCellEditor
	 *            editor for the list elements
	 */
	public GenericListDialog(String name, List<K> list, Class<K> itemClass,
			boolean canEdit, TableCellRenderer tableCellRenderer,
			TableCellEditor tableCellEditor) {

		// There is no owner frame and no modal flag, so the constructor returns while the dialog
		// stays open.
		super((Frame) null, "Edit Items");

		this.panel = new GenericListEditorPanel<K>(name, list, itemClass,
				canEdit, tableCellRenderer, tableCellEditor);

		this.doneButton.addActionListener(this);
		this.getContentPane().add(panel);
		// The panel goes to the default BorderLayout center and Done to the south.
		this.getContentPane().add(doneButton, BorderLayout.SOUTH);
		// Closing through the window frame disposes it, which notifies windowClosed listeners just
		// as Done does.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.pack();
		this.setVisible(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		// The dialog is disposed rather than only hidden, so windowClosed listeners are notified.
		this.setVisible(false);
		this.dispose();
	}
}
