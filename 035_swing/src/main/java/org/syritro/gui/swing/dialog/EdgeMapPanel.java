package org.syritro.gui.swing.dialog;

import com.sparsity.sparksee.gdb.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;

/**
 * Maps one source node type to an edge type of the target graph. The check box is labelled with
 * the node type name followed by "->"; combo items are type ids.
 */
@SuppressWarnings("serial")
public class EdgeMapPanel extends JPanel implements
		ActionListener {

	/**
	 * The source attribute.
	 */
	private Attribute sourceData;

	private int sourceType;
	
	/**
	 * The check box that indicates whether the node should be mapped.
	 */
	private JCheckBox selectedCheckBox;
	
	/**
	 * Box from which the user can select one of the target types.
	 */
	private JComboBox<Integer> targetTypeBox;

	/**
	 * Creates new edge type selection panel.
	 * @param sourceGraph The graph holding the source type.
	 * @param targetGraph The graph whose edge types can be selected.
	 * @param sourceType The source type.
	 */
	public EdgeMapPanel(ObservableGraph sourceGraph, ObservableGraph targetGraph,	int sourceType) {
		this.sourceType = sourceType;
		
		String nodeTypeName = sourceGraph.getType(sourceType).getName();
		
		selectedCheckBox = new JCheckBox(nodeTypeName + "->", false);
		selectedCheckBox.addActionListener(this);
		this.add(selectedCheckBox);
		
		TypeComboBoxModel edgeTypeModel = new TypeComboBoxModel(targetGraph, false, false, false, true);
		targetTypeBox = new JComboBox<Integer>(edgeTypeModel);
		TypeListCellRenderer edgeListRenderer = new TypeListCellRenderer(targetGraph, "");
		targetTypeBox.setRenderer(edgeListRenderer);
		this.add(targetTypeBox);
		
		// The check box starts unchecked, so the combo box starts disabled.
		targetTypeBox.setEnabled(selectedCheckBox.isSelected());
	}

	public Attribute getSourceData() {
		return sourceData;
	}

	public int sourceType() {
		return sourceType;
	}

	/**
	 * Unboxing throws NullPointerException if the combo box has no selection.
	 */
	public int targetType() {
		return (Integer) targetTypeBox.getSelectedItem();
	}

	public boolean isSelected() {
		return selectedCheckBox.isSelected();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Only toggles the combo box; unlike AttributeMapPanel, no listeners are notified.
		targetTypeBox.setEnabled(selectedCheckBox.isSelected());
	}

}
