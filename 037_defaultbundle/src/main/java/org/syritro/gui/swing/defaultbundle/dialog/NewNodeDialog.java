/*
 * Modal dialog that adds one node of a chosen type to the graph of the frame's current view. It
 * can then open a dialog for setting the new node's attributes. If the graph has no node types, a
 * node type dialog opens first. If there are still none after that, construction stops without
 * showing this dialog, and getCreate stays false.
 */
package org.syritro.gui.swing.defaultbundle.dialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.dialog.DefaultAttributesDialog;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.workspace.WorkspaceGraph;

public class NewNodeDialog extends JDialog implements ActionListener {
	private SwingFrame swingFrame;
	private WorkspaceGraph graph;

	private JComboBox<Integer> nodeTypes = new JComboBox<Integer>();
	private JCheckBox setAttributesCheckBox;
	OkCancelPanel okCancelPanel = new OkCancelPanel("Add");

	private boolean create = false;
	public boolean getCreate() {
		return create;
	}	
	
	public NewNodeDialog(SwingFrame swingFrame) {
		super(swingFrame.getFrame(),"Add New Node");
		
		this.swingFrame = swingFrame;
		graph = swingFrame.getCurrentGraphViewComponent().getWorkspaceGraph();
		assert graph!=null;
		
		setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
		
		// The node type dialog is modal, so the second count already sees any type it created.
		if(graph.getObservableGraph().findNodeTypes().count() == 0) {
			new NewNodeTypeDialog(swingFrame, graph.getObservableGraph());
			if(graph.getObservableGraph().findNodeTypes().count() == 0)
				return;
		}
			
		
		nodeTypes.setModel(new TypeComboBoxModel(graph.getObservableGraph(), false, false, true, false));
		nodeTypes.setRenderer(new TypeListCellRenderer(graph.getObservableGraph(),""));		
		nodeTypes.addActionListener(this);
		// Preselects the first entry of the type list.
		nodeTypes.setSelectedIndex(0);
		
        JLabel nodeTypeLabel = new JLabel("Node Type: ");
        nodeTypeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(nodeTypeLabel);
        nodeTypes.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(nodeTypes);
        
        setAttributesCheckBox = new JCheckBox("Set Attributes", true);        
        GUIUtils.addAligned(this.getContentPane(), setAttributesCheckBox, 0);
        		
		okCancelPanel.addActionListener(this);
		okCancelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(okCancelPanel);
		
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		setModal(true);
		pack();
		setSize(300,getSize().height);
		setLocationRelativeTo(swingFrame.getFrame());
		setVisible(true);
	}


	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getSource()==okCancelPanel.okButton) {
			// Creates the node and closes this dialog before the optional attributes dialog opens,
			// so that dialog is the only one left on screen.
			final int type = (Integer)nodeTypes.getSelectedItem();
			final long oid = graph.getObservableGraph().newNode(type);
			create = true;
			
			dispose();
			
			// The checkbox starts ticked, so attributes are offered unless the user opts out.
			if(setAttributesCheckBox.isSelected())
				new DefaultAttributesDialog(swingFrame.getFrame(), graph, oid);
		}
		else if(event.getSource()==okCancelPanel.cancelButton){
			dispose();
		}
	}
}
