/*
 * Modal dialog that wraps a MultiAttributeSortPanel and an OK/Cancel panel. setModal(true) comes
 * before setVisible(true), so the constructor blocks until the dialog closes. When it returns,
 * args has been filled by OK, or is still null after Cancel or a window close.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JDialog;

import org.syritro.defaultbundle.SortableOidList;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.workspace.WorkspaceGraph;

public class MultiAttributeSortDialog extends JDialog implements ActionListener {
	OkCancelPanel okCancelPanel;
	MultiAttributeSortPanel sortPanel;
	String[] args = null;

	public MultiAttributeSortDialog(WorkspaceGraph graph, SortableOidList list){
		setTitle("Sort");
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

		sortPanel = new MultiAttributeSortPanel(graph, list);
		add(sortPanel);

		// add ok, cancel panel
		okCancelPanel = new OkCancelPanel("Create");
		okCancelPanel.addActionListener(this);
		add(okCancelPanel);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		setModal(true);
		setSize(100,100);
		pack();
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == okCancelPanel.okButton){
			// args holds the two strings of each chosen key in turn, so key i goes in slots 2i and
			// 2i+1. For example, two keys give four entries.
			args = new String[sortPanel.outputAttributes.size()*2];
			for(int i=0; i<sortPanel.outputAttributes.size(); i++){
				String[] oidMapKeyArgs = sortPanel.outputAttributes.get(i).getStringArray();
				args[i*2] = oidMapKeyArgs[0];
				args[(i*2)+1] = oidMapKeyArgs[1];
			}
		} else if (event.getSource() == okCancelPanel.cancelButton){
			// do nothing
		}
		dispose();
	}
}
