/*
 * Header control for one column of a delimited-text preview: a column-type combo box stacked above
 * an attribute selector inside the exposed panel. Choosing a column type asks the dialog for the
 * matching graph type ID, binds the attribute selector to it, switches the selector on or off, and
 * refreshes the dialog's preview. Events from either control are re-fired to this header's
 * listeners. selectOrCreateAttribute later turns the choices into an attribute ID in a given
 * graph.
 */
package org.syritro.file.csv.gui;

import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Type;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.syritro.dex.ObservableGraph;
import org.syritro.file.csv.DelimitedTxtDialog;
import org.syritro.file.csv.DelimitedTxtMode;
import org.syritro.gui.swing.panel.SelectOrCreateAttributePanel;

public class AttributeSettingsHeader extends JPanel implements ActionListener {

	public String name;

	SelectOrCreateAttributePanel attributePanel;

	/**
	 * Public so the settings page and the auto-fill dialog can read and set the column's role
	 * directly.
	 */
	public JComboBox<ColumnType> columnTypeComboBox = null;
	/**
	 * The combo box and attribute selector are added to this inner panel, not to the header
	 * itself, and callers place this panel in the preview.
	 */
	public JPanel panel;

	private ColumnTypeComboBoxModel columnTypeComboBoxModel;

	DelimitedTxtDialog dialog;
	
	public AttributeSettingsHeader(final DelimitedTxtDialog dialog) {
		super();
		this.dialog = dialog;
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

		// The choices follow the dialog's current mode; setMode refreshes them when the mode
		// changes.
		columnTypeComboBoxModel = new ColumnTypeComboBoxModel(dialog.getMode(), true);
		columnTypeComboBox = new JComboBox<ColumnType>(columnTypeComboBoxModel);
		columnTypeComboBox.setRenderer(new ColumnTypeListCellRenderer());
		columnTypeComboBoxModel.addListDataListener(columnTypeComboBox);

		columnTypeComboBox.setToolTipText("Click here to set the Graph Object for this Column");
		columnTypeComboBox.addActionListener(this);
		
		attributePanel = new SelectOrCreateAttributePanel(null, null, null);
		// Uses the dialog's observable graph when one exists; otherwise the selector is built with
		// null.
		if (dialog.getGraph() != null) {
			attributePanel = new SelectOrCreateAttributePanel(dialog.getGraph().getObservableGraph(), null, null);
		} else {
			attributePanel = new SelectOrCreateAttributePanel(null, null, null);
		}
		// New attributes default to String data.
		attributePanel.dataTypeComboBox.setSelectedItem(DataType.String);
		attributePanel.addActionListener(this);

		panel.add(columnTypeComboBox);
		panel.add(attributePanel);
		update();
	}

	public int selectAttribute() {
		return attributePanel.select();
	}

	public void setMode(DelimitedTxtMode mode) {
		columnTypeComboBoxModel.setMode(mode, true);
	}

	/**
	 * Pre-selects or names an attribute after a column title, but only when the column-type combo
	 * is not on its first entry.
	 */
	public void setFeatureName(String string) {
		if (columnTypeComboBox.getSelectedIndex() != 0) {
			attributePanel.attemptDefaultSelect(string,  true);
		}
	
	}

	public String getAttributeName() {
		return attributePanel.getAttributeName();
	}


	/**
	 * Attribute choice is disabled whenever the column is set to NONE.
	 */
	public void update() {
		if (columnTypeComboBox.getSelectedItem() == ColumnType.NONE) {
			attributePanel.setEnabled(false);
		} else {
			attributePanel.setEnabled(true);
		}
	}

	public void addActionListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	public void removeActionListener(ActionListener listener) {
		listenerList.remove(ActionListener.class, listener);
	}
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == columnTypeComboBox) {
			// An InvalidType result, as for NONE, leaves the selector's object type unchanged.
			int newType = getType();
			if (newType != Type.InvalidType) {
				attributePanel.setObjectType(newType);
			}
			update();
			// The dialog refreshes its preview before outside listeners hear of the change.
			dialog.previewUpdate();
			for (ActionListener actionListener:listenerList.getListeners(ActionListener.class)) {
				actionListener.actionPerformed(new ActionEvent(this, 0, "Hodor."));
			}
		} else if (e.getSource() == attributePanel){
			for (ActionListener actionListener:listenerList.getListeners(ActionListener.class)) {
				actionListener.actionPerformed(new ActionEvent(this, 0, "Hodor."));
			}
		}
	}

	/**
	 * Maps the selected column type to the dialog's current type ID for that role; NONE yields
	 * Type.InvalidType, and SUBSET is not expected here.
	 */
	private int getType() {
		int newType = Type.InvalidType;
		ColumnType type = (ColumnType) columnTypeComboBox.getSelectedItem();
		if (type == ColumnType.EDGE) {
			newType = dialog.selectEdgeType();
		} else if (type == ColumnType.NODE) {
			newType = dialog.selectNodeType();
		} else if (type == ColumnType.HEAD) {
			newType = dialog.selectHeadType();
		} else if (type == ColumnType.TAIL) {
			newType = dialog.selectTailType();
		} else if (type == ColumnType.SUBSET) {
			assert false;
		}
		return newType;
	}
	
	/**
	 * An object type already set on the selector is kept, and only an unset one is filled from the
	 * column type. The selector then finds or creates the attribute in the given graph and returns
	 * its ID.
	 */
	public Integer selectOrCreateAttribute(ObservableGraph observableGraph) {
		int newType = getType();
		if (attributePanel.getObjectType() == Type.InvalidType) {
			attributePanel.setObjectType(newType);
		}
		return attributePanel.selectOrCreate(observableGraph);
	}


	

	
}
