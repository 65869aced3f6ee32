/*
 * Modal dialog that deletes a chosen type, with its attributes, from the graph of the frame's
 * current graph view. The constructor lays out a label, a combo box of type ids and a
 * Remove/Cancel panel, then shows itself. Because the dialog is modal, setVisible blocks the
 * caller until the dialog is disposed. Remove with a valid selection removes the type's attributes
 * and then the type from the ObservableGraph, and closes. A selection equal to Type.InvalidType
 * leaves the dialog open.
 */
package org.syritro.gui.swing.defaultbundle.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;

import com.sparsity.sparksee.gdb.Type;

public class RemoveTypeDialog extends JDialog implements ActionListener {
	OkCancelPanel okCancelPanel = new OkCancelPanel("Remove");
	JComboBox<Integer> typeComboBox = new JComboBox<>();
	TypeComboBoxModel typeModel;
	ObservableGraph graph;
	
	public RemoveTypeDialog(SwingFrame workspaceFrameService) {
		super(workspaceFrameService.getFrame(), "Remove Type");
		
		setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
		// The graph is read once here, so the dialog keeps acting on it even if another view
		// becomes current while it is open.
		graph = workspaceFrameService.getCurrentGraphViewComponent().getWorkspaceGraph().getObservableGraph();
		
		GUIUtils.addAligned(getContentPane(), new JLabel("Type:"), 0.0f);
		typeModel = new TypeComboBoxModel(graph, false, false, true, true);
		Set<String> names = new HashSet<>();
		for(Integer type : graph.findTypes()) {
			names.add(graph.getType(type).getName());
		}
		typeComboBox.setModel(typeModel);
		typeComboBox.setRenderer(new TypeListCellRenderer(graph, ""));
		GUIUtils.addAligned(getContentPane(), typeComboBox, 0.0f);
		
		okCancelPanel.addActionListener(this);
		GUIUtils.addAligned(getContentPane(), okCancelPanel, 0.0f);
		
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		setModal(true);
		setLocationRelativeTo(null);
		// pack sizes the height to the components before the width is fixed at 300; setVisible
		// comes last because the modal call does not return until the dialog closes.
		pack();
		setSize(300, getSize().height);
		setVisible(true);
	}
	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == okCancelPanel.okButton) {
			int type = (int)typeComboBox.getSelectedItem();
			if(type != com.sparsity.sparksee.gdb.Type.InvalidType){
				// attributes of the type are removed before the type itself
				Set<Integer> attributes = graph.findAttributes(type);
				for(int attribute : attributes){
					graph.removeAttribute(attribute);
				}
				graph.removeType(type);
				dispose();
			}
		} else if(event.getSource() == okCancelPanel.cancelButton) {
			dispose();
		}
	}
}
