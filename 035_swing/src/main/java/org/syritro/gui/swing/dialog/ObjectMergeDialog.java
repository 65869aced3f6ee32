/*
 * Modal dialog that asks which object type and attribute to merge objects by, using an
 * ObjectMergePanel over the workspace's graph above an OK/Cancel panel. The constructor builds,
 * packs and shows the dialog itself, so callers read the user's choices through the getters once
 * construction returns.
 */
package org.syritro.gui.swing.dialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.workspace.WorkspaceGraph;

public class ObjectMergeDialog extends JDialog implements ActionListener {
	private OkCancelPanel okCancelPanel = new OkCancelPanel("Merge");
	
	public OkCancelPanel getOkCancelPanel() { return this.okCancelPanel; }
	
	ObjectMergePanel objectMergePanel;
	
	public ObjectMergeDialog(JFrame parentFrame, WorkspaceGraph workspaceGraph) {
		super(parentFrame, "Merge Objects", true);
		
		this.getContentPane().setLayout(new BorderLayout());
		
		Set<Integer> types = new HashSet<Integer>();
		
		for (Integer type: workspaceGraph.getObservableGraph().findTypes()) {
			types.add(type);
		}
		
		this.objectMergePanel = new ObjectMergePanel(workspaceGraph.getObservableGraph());
		this.getContentPane().add(this.objectMergePanel, BorderLayout.CENTER);
		
		this.getContentPane().add(this.okCancelPanel, BorderLayout.SOUTH);
		
		this.okCancelPanel.addActionListener(this);
		
		this.setLocationRelativeTo(parentFrame);
		this.pack();
		// Because the dialog is modal, this call blocks until actionPerformed disposes it.
		this.setVisible(true);
	}
	
	/**
	 * These delegate to the panel's current combo box and checkbox state, which is still readable
	 * after the dialog is disposed.
	 */
	public int getObjectType() { return this.objectMergePanel.getType(); }
	public int getAttribute() { return this.objectMergePanel.getAttribute(); }
	public boolean getIgnoreNull() { return this.objectMergePanel.getIgnoreNull(); }

	@Override
	public void actionPerformed(ActionEvent event) {
		// Every action forwarded by the OK/Cancel panel closes the dialog; this handler does not
		// check which button fired.
		this.dispose();
	}
}
