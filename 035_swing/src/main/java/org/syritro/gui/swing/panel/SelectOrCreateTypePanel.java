package org.syritro.gui.swing.panel;

import com.sparsity.sparksee.gdb.Type;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.TypeComboBoxModel;

/**
 * Subclass constructors must create typeComboBox and its model and register this panel on the
 * combo box and the name field document.
 */
public abstract class SelectOrCreateTypePanel extends JPanel implements ActionListener, DocumentListener {
	
	protected ObservableGraph graph;
	
	public JComboBox<Integer> typeComboBox;
	public TypeComboBoxModel typeListComboBoxModel;
	
	public JTextField typeNameField = new JTextField();

	/**
	 * Listeners receive events whose source is this panel, not the inner widgets.
	 */
	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		listenerList.remove(ActionListener.class, l);
	}
	
	/**
	 * Selects the type with the given name; if none exists, the "new" entry is selected
	 * @param typeStr - the type name
	 * @param makeNew - whether the name may be written to the new type field
	 */
	public abstract void attemptDefaultSelect(String typeStr, boolean makeNew);

	/**
	 * Retrieve the name of the selected node type that is currently in the text field
	 * @return the name of the selected node type
	 */
	public String getTypeName() {
		return typeNameField.getText();
	}

	/**
	 * Select the node type
	 * @return the type selected
	 */
	public abstract int select();

	/**
	 * Selects the indicated item
	 * @return the type selected (see {@linkplain #selectOrCreate(ObservableGraph)})
	 */
	public int selectOrCreate() {
		return selectOrCreate(graph);
	}

	/**
	 * Select the indicated item; if the item does not exist, use the text field to create
	 * a new node type
	 * @param graph
	 * @return the type selected
	 */
	public abstract int selectOrCreate(ObservableGraph graph);

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if (arg0.getSource() == typeComboBox) {
			// The name field follows the selection: usable only for the "New" entry.
			typeNameField.setEnabled(nameFieldEnabled());
		}

		// Propagate event upwards
		for(ActionListener l : listenerList.getListeners(ActionListener.class)) {
			l.actionPerformed( new ActionEvent(this, 0, "Hodor."));        		
		}
	}

	public abstract void setShowInvalid(boolean showInvalid);
	
	protected boolean nameFieldEnabled() {			
		Object selectedItem = typeComboBox.getSelectedItem();
		
		System.out.println("Name field enabling, selected object is " + selectedItem + " item count is " + typeComboBox.getItemCount());

		// An empty list gives false; a non-empty list with nothing selected gives true; otherwise
		// true only for InvalidType.
		boolean enabled = typeComboBox.getItemCount() > 0;
		if (enabled && selectedItem != null) {
			int typeKey = ((Integer) selectedItem).intValue();

			if (typeKey == Type.InvalidType)
				enabled = true;
			else
				enabled = false;
		}

		return enabled;
		
	}
	
	@Override
	public void changedUpdate(DocumentEvent arg0) {
		// Edits only notify listeners here; the name verifier runs when the field loses focus.
		for(ActionListener l : this.listenerList.getListeners(ActionListener.class)) {
			l.actionPerformed( new ActionEvent(this, 0, "Hodor."));        		
		}        
	}

	@Override
	public void insertUpdate(DocumentEvent arg0) {
		for(ActionListener l : this.listenerList.getListeners(ActionListener.class)) {
			l.actionPerformed( new ActionEvent(this, 0, "Hodor."));        		
		}        
	}

	@Override
	public void removeUpdate(DocumentEvent arg0) {
		for(ActionListener l : this.listenerList.getListeners(ActionListener.class)) {
			l.actionPerformed( new ActionEvent(this, 0, "Hodor."));        		
		}        
	}
}
