/*
 * Ownerless, non-modal window that shows a LineEntry's raw text in a read-only, scrollable text
 * area and disposes itself when closed. The constructor packs and shows the dialog itself, so
 * constructing it is enough to display it; lineEntry must not be null, because getEntry is called
 * on it.
 */
package org.syritro.database.uniprot;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LineEntryDialog extends JDialog implements ActionListener {

	/**
	 * @param columnName
	 * @param lineEntry
	 */
	public LineEntryDialog(String columnName, LineEntry lineEntry) {
		super((Frame)null, "Edit Items");
		JTextArea textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setText(lineEntry.getEntry());
		getContentPane().add(new JScrollPane(textArea), "Center");
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		setVisible(false);
		dispose();

	}

}
