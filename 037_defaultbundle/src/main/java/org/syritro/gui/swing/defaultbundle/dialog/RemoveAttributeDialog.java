/*
 * Modal dialog that removes one attribute from the graph of the frame's current view. The user
 * first picks an object type, and the attribute list is filtered to that type. Changing the type
 * clears the attribute model and reloads it for the new type, so the two combo boxes stay in step.
 * Create is not involved; Remove acts directly on the graph.
 */
package org.syritro.gui.swing.defaultbundle.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;

public class RemoveAttributeDialog extends JDialog implements ActionListener {
	OkCancelPanel okCancelPanel = new OkCancelPanel("Remove");
	JComboBox<Integer> typeComboBox = new JComboBox<Integer>();
	JComboBox<Integer> attributeComboBox = new JComboBox<Integer>();
	AttributeComboBoxModel attributeModel;
	ObservableGraph graph;
	
	public RemoveAttributeDialog(SwingFrame workspaceFrameService) {
		super (workspaceFrameService.getFrame(), "Remove Attribute");
		this.setLayout(new BoxLayout(this.getContentPane(), BoxLayout.PAGE_AXIS));
		
		// The graph is captured once here; later changes to the current view do not affect this
		// dialog.
		graph = workspaceFrameService.getCurrentGraphViewComponent().getWorkspaceGraph().getObservableGraph();
		
		GUIUtils.addAligned(this, new JLabel("Type: "), 0);
		TypeComboBoxModel typeModel = new TypeComboBoxModel(graph, true, false, true, true);
		typeComboBox.setModel(typeModel);
		typeComboBox.setRenderer(new TypeListCellRenderer(graph,""));
		typeComboBox.addActionListener(this);
		GUIUtils.addAligned(this, typeComboBox, 0);
		
		attributeModel = new AttributeComboBoxModel(graph, true, false);
		// Loads the attributes of whichever type the type model selects first, before any
		// type-change event has fired.
		attributeModel.addObjectType((Integer)typeComboBox.getSelectedItem());
		GUIUtils.addAligned(this, new JLabel("Attribute: "), 0);
		attributeComboBox.setModel(attributeModel);
		attributeComboBox.setRenderer(new AttributeListCellRenderer(graph,""));
		GUIUtils.addAligned(this, attributeComboBox, 0);
		
		okCancelPanel.addActionListener(this);
		GUIUtils.addAligned(this, okCancelPanel, 0);

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setAlwaysOnTop(true);
		this.setModal(true);
		// A null reference centres the dialog on the screen rather than over the frame.
		this.setLocationRelativeTo(null);
		pack();
		setSize(300,getSize().height);
		setVisible(true);		
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getSource()==okCancelPanel.okButton){
			// Removes the attribute picked in the attribute box; the chosen type only filters the
			// list.
			graph.removeAttribute((Integer)attributeComboBox.getSelectedItem());
			dispose();
		}
		else if(event.getSource()==okCancelPanel.cancelButton){
			dispose();
		}
		else if(event.getSource()==typeComboBox){
			// Clearing first ensures only the newly selected type's attributes are listed, rather
			// than adding to the previous type's.
			attributeModel.removeAllObjectTypes();
			attributeModel.addObjectType((Integer)typeComboBox.getSelectedItem());
		}

	}
}
