/*
 * Modal dialog that lets the user rename one workspace graph. The text field starts with the
 * graph's toString() text, and the constructor builds, packs and shows the dialog itself, so the
 * call that creates it blocks until the dialog is disposed.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.workspace.WorkspaceGraph;

public class RenameGraphDialog extends JDialog implements ActionListener {
	OkCancelPanel okCancelPanel = new OkCancelPanel("Rename");
	JTextField textField = new JTextField(20);
	AttributeComboBoxModel attributeModel;
	WorkspaceGraph graph;
	SwingFrame swingFrame;
	
	public RenameGraphDialog(SwingFrame swingFrame, WorkspaceGraph graph) {
		super(swingFrame.getFrame(), "Rename Graph");
		setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
		
		this.swingFrame = swingFrame;
		this.graph = graph;
		
		textField.setText(graph.toString());
		add(textField);
		okCancelPanel.addActionListener(this);
		add(okCancelPanel);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		setModal(true);
		setSize(100, 100);
		pack();
		setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == okCancelPanel.okButton) {
			// The name is set before updateTabLabels so the refreshed tab titles pick up the new
			// name; cancel only disposes and leaves the graph unchanged.
			graph.setName(textField.getText());
			swingFrame.updateTabLabels();
			dispose();
		} else if (event.getSource() == okCancelPanel.cancelButton) {
			dispose();
		}
	}
}
