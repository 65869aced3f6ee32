/*
 * Lets the user pick, or name a new, graph object type and an index attribute for one kind of CSV
 * column. The column type decides whether the type selector offers node types or edge types. Both
 * selectors are pre-filled with default names taken from the column type and from whether tail
 * columns reuse the node type. A change in the type selector rebinds the attribute selector to the
 * new type and re-applies its default. Every child event is re-fired to this panel's own listeners
 * with the panel as source, and areControlsValid reports blank new names before the values are
 * used.
 */
package org.syritro.file.csv.gui;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.Type;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.ExistingNameVerifier;
import org.syritro.gui.swing.panel.SelectOrCreateAttributePanel;
import org.syritro.gui.swing.panel.SelectOrCreateEdgeTypePanel;
import org.syritro.gui.swing.panel.SelectOrCreateNodeTypePanel;
import org.syritro.gui.swing.panel.SelectOrCreateTypePanel;

public class AttributeSelectorPanel extends JPanel implements ActionListener {
	AttributeComboBoxModel attributeComboBoxModel;
	SelectOrCreateTypePanel objectTypePanel;
	JLabel indexAttributeLabel;
    SelectOrCreateAttributePanel attributePanel;
    ColumnType columnType;
    boolean sameTypeTailAndHead;
    boolean allowNew;
    ExistingNameVerifier objectVerifier;
    ExistingNameVerifier attributeVerifier;
    
	/**
	 * Builds a two-row grid of label plus selector, one row for the type and one for the index
	 * attribute. Defaults are applied before this panel registers on the attribute selector, so
	 * construction sends nothing to outside listeners.
	 */
	public AttributeSelectorPanel(ObservableGraph graph, ColumnType columnType, boolean sameTypeTailAndHead, boolean allowNew) {
		super(new GridBagLayout());
		this.columnType  = columnType;
		this.sameTypeTailAndHead = sameTypeTailAndHead;
		this.allowNew = allowNew;
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.ipadx = 10;
		
		c.gridx = 0; c.gridy = 0;
		
		add(new JLabel("Type"), c);
		
		// Node, head, tail and subset columns all pick from node types; every other column type,
		// EDGE included, picks from edge types.
		if (columnType == ColumnType.NODE || columnType == ColumnType.HEAD || columnType == ColumnType.TAIL || columnType == ColumnType.SUBSET) {
			objectTypePanel = new SelectOrCreateNodeTypePanel(graph, allowNew);
		} else {
			objectTypePanel = new SelectOrCreateEdgeTypePanel(graph, null, null);
		}
		c.gridx = 1; c.gridy = 0;
		add(objectTypePanel, c);
		c.gridx = 2; c.gridy = 0;
		
		c.gridx = 0; c.gridy = 1;
		
		indexAttributeLabel = new JLabel("<html>Index<br>Attribute</html>");
		add(indexAttributeLabel, c);
		attributePanel = new SelectOrCreateAttributePanel(graph, null, null);
		attributePanel.setShowInvalid(allowNew);
		attributePanel.attributeKindComboBoxModel.addIgnoreAttributeKind(AttributeKind.Basic);
		c.gridx = 1; c.gridy = 1;
		add(attributePanel, c);
		
		// The object type must be chosen first: attemptDefaultObjectSelect hands its type ID to
		// the attribute panel, and the attribute default is then looked up within that type.
		attemptDefaultObjectSelect();
		attemptDefaultAttributeSelect();
		
		// Edge columns carry no index attribute, so that row is hidden, and areControlsValid skips
		// the attribute check for them.
		if (this.columnType == ColumnType.EDGE) {
			indexAttributeLabel.setVisible(false);
			attributePanel.setVisible(false);
		}
		
		attributePanel.addActionListener(this);
	}

	/**
	 * The panel stops listening to the type selector while it selects a default, so the
	 * programmatic change does not run actionPerformed, which would re-default the attribute and
	 * notify outside listeners. Re-registering at the end also means the first call, from the
	 * constructor, is the one that attaches the listener.
	 */
	private void attemptDefaultObjectSelect() {
		objectTypePanel.removeActionListener(this);
		if (columnType == ColumnType.NODE) {
			objectTypePanel.attemptDefaultSelect("Node", allowNew);
		} else if (columnType == ColumnType.HEAD) {
			objectTypePanel.attemptDefaultSelect("Head", allowNew);
		} else if (columnType == ColumnType.TAIL) {
			// When tails and heads share a type, a tail column defaults to the "Node" type and the
			// "Node ID" attribute instead of "Tail" and "Tail ID".
			if (sameTypeTailAndHead) {
				objectTypePanel.attemptDefaultSelect("Node", allowNew);
			} else {
				objectTypePanel.attemptDefaultSelect("Tail", allowNew);
			}
		} else if (columnType == ColumnType.SUBSET) {
			objectTypePanel.attemptDefaultSelect("Subset", allowNew);
		} else if (columnType == ColumnType.EDGE) {
			objectTypePanel.attemptDefaultSelect("Edge", allowNew);
		}
		
		Integer typeID = objectTypePanel.select();
		
		assert(typeID != null);
		
		attributePanel.setObjectType(typeID);
		objectTypePanel.addActionListener(this);
	}

	/**
	 * EDGE has no branch here, so the hidden attribute selector is left as it is.
	 */
	private void attemptDefaultAttributeSelect() {
		if (columnType == ColumnType.NODE) {
			attributePanel.attemptDefaultSelect("Node ID", allowNew);
		} else if (columnType == ColumnType.HEAD) {
			attributePanel.attemptDefaultSelect("Head ID", allowNew);
		} else if (columnType == ColumnType.TAIL) {
			if (sameTypeTailAndHead) {
				attributePanel.attemptDefaultSelect("Node ID", allowNew);
			} else {
				attributePanel.attemptDefaultSelect("Tail ID", allowNew);
			}
		} else if (columnType == ColumnType.SUBSET) {
			attributePanel.attemptDefaultSelect("Name", allowNew);
		}
	}
	
	/**
	 * Re-runs both defaults in the same order as the constructor, so a tail column switches
	 * between the "Node" and "Tail" names at once.
	 */
	public void setSameTypeTailAndHead(boolean sameTypeTailAndHead) {
		this.sameTypeTailAndHead = sameTypeTailAndHead;
		attemptDefaultObjectSelect();
		attemptDefaultAttributeSelect();
	}
	

	/**
	 * Listeners are kept in the inherited JComponent listenerList and receive the events re-fired
	 * from actionPerformed.
	 */
	public void addActionListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	public void removeActionListener(ActionListener listener) {
		listenerList.remove(ActionListener.class, listener);
	}
	
	
	
	

	/**
	 * Returns an error text with a leading space for the first blank new name found, or null when
	 * both choices are usable; a blank name only matters when nothing existing is selected.
	 */
	public String areControlsValid() {
		if (objectTypePanel.select()== Type.InvalidType && objectTypePanel.getTypeName().trim().length() == 0) {
			return " new type name cannot be blank";
		}
		if (attributePanel.select()== Attribute.InvalidAttribute && columnType != ColumnType.EDGE && attributePanel.getAttributeName().trim().length() == 0) {
			return " new attribute name cannot be blank";
		}
		return null;
	}

	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Only a type change rebinds the attribute selector; attribute-panel events go straight to
		// forwarding.
		if (arg0.getSource() == objectTypePanel) {
			Integer typeID = objectTypePanel.select();
			assert (typeID != null);
			attributePanel.setObjectType(typeID);
			attemptDefaultAttributeSelect();
		}
		
		// Every event, from either child, is re-fired once to each registered listener with this
		// panel as source.
		for (ActionListener actionListener:listenerList.getListeners(ActionListener.class)) {
			actionListener.actionPerformed(new ActionEvent(this, 0, "Hodor."));
		}
	}
	
	/**
	 * Enables or disables only the two child selectors; super.setEnabled is not called.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		attributePanel.setEnabled(enabled);
		objectTypePanel.setEnabled(enabled);
	}
	
}
