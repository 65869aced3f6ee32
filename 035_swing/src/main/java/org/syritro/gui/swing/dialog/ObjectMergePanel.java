/*
 * Panel with a type combo box, an attribute combo box and an "ignore null" checkbox that starts
 * checked. The type combo lists the graph's types. Each change in its selection calls
 * updateAttributes, which gives the attribute combo a fresh model and renderer built from the
 * chosen type. The getters read the current selections directly from the widgets.
 */
package org.syritro.gui.swing.dialog;

import com.sparsity.sparksee.gdb.Type;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.util.GUIUtils;

/**
 * Lets the user choose the object type and attribute to merge objects by, and whether
 * null values are ignored.
 */
public class ObjectMergePanel extends JPanel implements ActionListener
{
	private JComboBox<Integer> typeComboBox = new JComboBox<Integer>();
	private JComboBox<Integer> attributeComboBox = new JComboBox<Integer>();
	private JCheckBox ignoreNullCheckBox = new JCheckBox("Ignore Null Values", true);
	
	/**
	 * The cast unboxes the selected Integer, so an empty selection would throw a
	 * NullPointerException here.
	 */
	public int getType() { 
		return (int) typeComboBox.getSelectedItem();
	}
	
	public int getAttribute() {
		return (int) attributeComboBox.getSelectedItem();
	}
	
	public boolean getIgnoreNull() {
		return this.ignoreNullCheckBox.isSelected();
	}
	
	/** Sparksee containing the objects to merge */
	ObservableGraph graph;
	
	/**
	 * Constructor for the merge panel
	 * 
	 * @param graph Sparksee containing the objects to merge
	 */
	public ObjectMergePanel(ObservableGraph graph) {
		super();
		
		this.graph = graph;
		
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		TypeComboBoxModel sourceModel = new TypeComboBoxModel(graph, false, false, true, true);
		TypeListCellRenderer typeRenderer = new TypeListCellRenderer(graph, "New");

		this.typeComboBox = new JComboBox<Integer>();
		this.typeComboBox.setModel(sourceModel);
		this.typeComboBox.setRenderer(typeRenderer);
		// Registered after setModel, so each later selection change rebuilds the attribute list.
		this.typeComboBox.addActionListener(this);
		
		GUIUtils.addAligned(this, new JLabel("Type: "), 0);
		GUIUtils.addAligned(this, this.typeComboBox, 0);
		
		this.attributeComboBox = new JComboBox<Integer>();		
		
		GUIUtils.addAligned(this, new JLabel("Attribute: "), 0);
		GUIUtils.addAligned(this, this.attributeComboBox, 0);
		
		GUIUtils.addAligned(this, this.ignoreNullCheckBox, 0);
		
		// Fills the attribute combo once for whatever type the new model starts with, before any
		// user selection.
		this.updateAttributes();
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		this.updateAttributes();
	}
	
	private void updateAttributes() {
		int type = (int) this.typeComboBox.getSelectedItem();
		// A new model is built on every call, so attributes of a previously selected type never
		// carry over.
		AttributeComboBoxModel targetModel = new AttributeComboBoxModel(this.graph, true, false);
		
		// With Type.InvalidType selected no object type is added, leaving only what the model's
		// constructor supplies.
		if (type != Type.InvalidType) {
			targetModel.addObjectType(type);
		}

		AttributeListCellRenderer listRenderer = new AttributeListCellRenderer(this.graph, "New");

		// Swapping the model also replaces the combo's current selection with the new model's
		// selected item.
		this.attributeComboBox.setModel(targetModel);
		this.attributeComboBox.setRenderer(listRenderer);
	}
}
