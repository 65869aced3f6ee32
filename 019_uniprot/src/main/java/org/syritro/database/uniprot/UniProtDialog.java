/*
 * Modal dialog where the user picks a node type, the attribute that holds UniProt IDs, whether to
 * use only the selected nodes, and which registered LineParser services to run. Each parser found
 * in the service registry gets a checkbox panel, with the parser's own component when it supplies
 * one. The map from checkbox to parser is what getLineParsers later filters. The attribute list is
 * rebuilt whenever the type changes, and updateStatus keeps OK enabled only while a valid
 * attribute is chosen. After the dialog closes, create tells the caller whether OK was pressed.
 */
package org.syritro.database.uniprot;

import com.sparsity.sparksee.gdb.Attribute;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.panel.CheckBoxOrganizerPanel;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.osgi.AllBundledServiceList;
import org.syritro.osgi.BundledService;
import org.osgi.framework.BundleException;

public class UniProtDialog extends JDialog implements ActionListener {

	GraphView graphView;

	protected OkCancelPanel okCancelPanel = new OkCancelPanel("Add");
	/**
	 * Items are integer type ids of the observable graph, and idAttribute holds attribute ids of
	 * the same graph.
	 */
	public JComboBox<Integer> objectTypeComboBox = new JComboBox<Integer>();
	JComboBox<Integer> idAttribute = new JComboBox<Integer>();
	JCheckBox selectionOnlyCheckBox = new JCheckBox("Use Selection Only", false);
	/**
	 * A HashMap, so the order of getLineParsers does not follow the order on screen.
	 */
	Map<JCheckBox, LineParser> lineParserCheckBoxes = new HashMap<JCheckBox, LineParser>();

	/**
	 * Set to true only by the OK button; the action reads it after the modal dialog returns.
	 */
	public boolean create = false;

	/**
	 * Builds a new list on each call with the parsers whose checkbox is ticked; the list is empty
	 * when none are ticked.
	 */
	public List<LineParser> getLineParsers() {
		List<LineParser> list = new ArrayList<LineParser>();
		Iterator<Map.Entry<JCheckBox, LineParser>> iterator = lineParserCheckBoxes.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<JCheckBox, LineParser> entry = iterator.next();
			if (entry.getKey().isSelected() == true)
				list.add(entry.getValue());
		}
		return list;
	}
	
	public boolean getUseSelectionOnly(){
		return selectionOnlyCheckBox.isSelected();
	}

	public UniProtDialog(JFrame parent, GraphView graphView) {
		super(parent, "UniProt Query", true);
		this.graphView = graphView;
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 0;
		objectTypeComboBox.setModel(new TypeComboBoxModel(graphView.getWorkspaceGraph().getObservableGraph(), true, false, true,
				false));
		objectTypeComboBox.setRenderer(new TypeListCellRenderer(graphView.getWorkspaceGraph().getObservableGraph(), ""));
		objectTypeComboBox.addActionListener(this);
		idAttribute.setModel(new AttributeComboBoxModel(graphView.getWorkspaceGraph().getObservableGraph(), true, false));
		idAttribute.setRenderer(new AttributeListCellRenderer(graphView.getWorkspaceGraph().getObservableGraph(), "meh"));
		// If the type box already has a selection, its attributes are loaded now, because no
		// action event has fired for it yet.
		if (objectTypeComboBox.getSelectedIndex() != -1)
			((AttributeComboBoxModel) (idAttribute.getModel())).addObjectType((Integer) objectTypeComboBox.getSelectedItem());
		idAttribute.addActionListener(this);
		
		

		// Adding components to content pane.
		contentPane.add(new JLabel("Node Type:"), c);
		c.gridy++;
		contentPane.add(objectTypeComboBox, c);
		c.gridy++;
		contentPane.add(new JLabel("UniProt ID Attribute:"), c);
		c.gridy++;
		contentPane.add(idAttribute, c);
		// The selection-only checkbox is shown, pre-ticked, only when the view reports at least
		// one selected node; otherwise it stays hidden and unticked, and the worker uses every
		// node.
		if(graphView instanceof ObjectsSelectorView){
			ObjectsSelectorView objectsSelectorView = (ObjectsSelectorView) graphView;
			if(objectsSelectorView.getSelectedObjects().nodes()>0){
				c.gridy++;
				selectionOnlyCheckBox.setSelected(true);
				contentPane.add(selectionOnlyCheckBox,c);
			}
		}
		c.gridy++;
		contentPane.add(new JLabel("Available Line Parsers:"), c);
		// The parser list is the one row that stretches vertically.
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1;
		c.gridy++;

		
		JPanel lineParserPanel = new JPanel();
		lineParserPanel.setLayout(new GridBagLayout());
		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 0;
		c2.gridy = 0;
		c2.fill = GridBagConstraints.BOTH;
		c2.weightx = 1;
		
		
		
		// Gathers LineParser services through the bundle context; a parser whose bundle throws
		// BundleException is skipped after its stack trace is printed.
		AllBundledServiceList<LineParser> lineParsers = new AllBundledServiceList<LineParser>(Activator.bundleContext, LineParser.class);
		for(Iterator<BundledService<LineParser>> iterator = lineParsers.iterator();iterator.hasNext();){
			BundledService<LineParser> lineParserService = iterator.next();
			try {
				LineParser lineParser = lineParserService.getServiceFromBundle();
				CheckBoxOrganizerPanel checkBoxPanel = new CheckBoxOrganizerPanel(lineParserService.getDisplayName(), lineParser.getComponent());
				// Panels that carry a parser component take vertical space; panels with only a
				// checkbox do not.
				if(checkBoxPanel.component != null)c2.weighty=1;
				else
					c2.weighty=0;
				// Incremented before each add, so the first parser lands in row 1 and row 0 stays
				// empty.
				c2.gridy++;
				lineParserPanel.add(checkBoxPanel, c2);
				lineParserCheckBoxes.put(checkBoxPanel.checkBox, lineParser);
			} catch (BundleException e) {
				e.printStackTrace();
			}
		}
		
		
		contentPane.add(new JScrollPane(lineParserPanel), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0;
		// Sets the OK state for the initial attribute selection before the dialog is shown.
		updateStatus();
		okCancelPanel.addActionListener(this);
		c.gridy++;
		contentPane.add(okCancelPanel, c);
		setContentPane(contentPane);
		setLocationRelativeTo(null);
		pack();
	}

	

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okCancelPanel.okButton) { // If OK clicked.
			// create is set before dispose so the action sees it as soon as setVisible returns.
			create = true;
			dispose();
		} else if (e.getSource() == okCancelPanel.cancelButton) // If cancel
																// clicked.
			dispose();
		else if(e.getSource() == objectTypeComboBox){
			// A fresh model drops the previous type's attributes, is filled with the new type's
			// attributes, and has its first entry selected when there is one.
			idAttribute.setModel(new AttributeComboBoxModel(graphView.getWorkspaceGraph().getObservableGraph(), true, false));
			((AttributeComboBoxModel) (idAttribute.getModel())).addObjectType((Integer) objectTypeComboBox.getSelectedItem());
			idAttribute.setRenderer(new AttributeListCellRenderer(graphView.getWorkspaceGraph().getObservableGraph(), null));
			if(idAttribute.getItemCount()>0)idAttribute.setSelectedIndex(0);
			updateStatus();
		}
		else if(e.getSource() == idAttribute){
			updateStatus();
		}
	}

	public void updateStatus() {
		Object item = idAttribute.getSelectedItem();
		// OK is enabled only for a non-null selection that differs from
		// Attribute.InvalidAttribute; otherwise the tooltip asks for a valid attribute.
		okCancelPanel.okButton.setEnabled(item !=null && ((Integer) item) != Attribute.InvalidAttribute);
		if (okCancelPanel.okButton.isEnabled() == true)
			okCancelPanel.setToolTipText("");
		else
			okCancelPanel.setToolTipText("Please select a valid ID attribute");

	}

}
