/*
 * Modal table dialog that lists the objects of a SortableOidList for the user to pick from, in
 * single- or multi-select mode. The constructor blocks until the dialog closes. getResults then
 * returns the table model's selected objects after OK, or null after Cancel or a window close.
 */
package org.syritro.gui.swing.defaultbundle.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.syritro.defaultbundle.SortableOidList;
import org.syritro.gui.swing.defaultbundle.table.SelectTableModel;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.workspace.WorkspaceGraph;

public class ObjectSelectionDialog extends JDialog implements ActionListener {
	Collection<Long> results;
	private SelectTableModel tableModel;
	private OkCancelPanel okCancelPanel;
	JTable table;
	
	public ObjectSelectionDialog(JFrame frame, WorkspaceGraph graph, SortableOidList oidList, boolean singleSelectionOnly, String title, String okText) {
		super (frame, title, true);
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
		okCancelPanel = new OkCancelPanel(okText);
		// Null is the result unless OK is pressed, including when the window is simply closed.
		results = null;
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		tableModel = new SelectTableModel(graph,oidList);
		// Single-selection mode is handled by the table model, not by the JTable.
		tableModel.setSingleSelectionOnly(singleSelectionOnly);
		table = new JTable(tableModel);
		
		getContentPane().add(new JScrollPane(table));
		
		okCancelPanel.addActionListener(this);
		getContentPane().add(okCancelPanel);
		
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	public Collection<Long> getResults() {
		return results;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==okCancelPanel.okButton){
			// Copies the selection before dispose, while the model still holds it.
			results = tableModel.getSelectedObjects();
			dispose();
		} else if (e.getSource()==okCancelPanel.cancelButton){
			results = null;
			dispose();
		}

	}
}
