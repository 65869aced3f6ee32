package org.syritro.gui.swing.panel;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Type;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ValueUtils;
import org.syritro.gui.swing.input.InputUtilities;

/**
 * A panel displaying the default values for the attributes of an object type.
 */
public class DefaultAttributesPanel extends JPanel implements DocumentListener {
	
	ObservableGraph graph;
	/**
	 * Maps each text field to the attribute ID it edits. It is rebuilt by setType.
	 */
	Map<JTextField,Integer> fieldAttributes;
	JPanel gridPanel;

	/**
	 * Constructs a default attributes panel.
	 * 
	 * @param graph		the {@link org.syritro.dex.ObservableGraph} object for which default values are configured
	 */
	public DefaultAttributesPanel(ObservableGraph graph) {
		this.graph = graph;
		fieldAttributes = new HashMap<JTextField, Integer>();
		this.setLayout(new BorderLayout());
		this.add(new JLabel("Default Attributes:"), BorderLayout.NORTH);
		gridPanel = new JPanel();
		gridPanel.setLayout(new GridBagLayout());
		this.add(gridPanel, BorderLayout.CENTER);
	}

	/**
	 * Registers an {@link java.awt.event.ActionEvent} listener of this panel.
	 * 
	 * @param listener	the listener
	 */
	public void addActionListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	/**
	 * Removes an {@link java.awt.event.ActionEvent} listener of this panel.
	 * 
	 * @param listener	the listener
	 */
	public void removeActionListener(ActionListener listener) {
		listenerList.remove(ActionListener.class, listener);
	}
	
	/**
	 * Sets the default values of a given object according to the values in the text fields.
	 * 
	 * @param oid 	the object ID
	 */
	public void setValues(long oid) {
		// Each field is written on its own. A value that fails is printed, and the remaining
		// fields are still applied.
		Iterator<Map.Entry<JTextField, Integer>> iterator = fieldAttributes.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<JTextField, Integer> entry = iterator.next();
			try {
				ValueUtils.setValue(graph,oid, entry.getValue(),entry.getKey().getText());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Validates the input in each of the fields.
	 * 
	 * @return 	a message naming the attribute ID of the first field to be considered erroneous, or null if all the inputs are valid
	 */
	public String isInputValid() {
		// Iteration follows HashMap order, so the field reported first need not be the top row on
		// screen.
		for (JTextField field : fieldAttributes.keySet()) {
			if (!field.getInputVerifier().verify(field))
				return fieldAttributes.get(field) + " is invalid";
		}
		return null;
	}

	/**
	 * Sets the object type for the default values.
	 * 
	 * @param typeID	the ID of the object type
	 */
	public void setType(int typeID) {
		gridPanel.removeAll();
		fieldAttributes.clear();
		// For InvalidType the panel and map stay empty. setValues then writes nothing, and
		// isInputValid returns null.
		if (typeID != Type.InvalidType) {
			Set<Integer> atributesID = graph.getAttributesFromType(typeID);
			// The type's attributes and the global ones are merged in a set, so an attribute in
			// both gets a single row.
			atributesID.addAll(graph.getGlobalAttributes());
			int i = 0;
			GridBagConstraints c = new GridBagConstraints();
			Insets labelInsets = new Insets(0, 16, 0, 0);
			Insets valueInsets = new Insets(0, 0, 0, 0);
			for (Integer attribute : atributesID) {
				// An attribute whose metadata fails to load is skipped. i does not advance, so no
				// empty row is left.
				try {
					JTextField field = new JTextField(20);
					Attribute attributeData = graph.getAttribute(attribute);
					// The verifier chosen for the attribute's data type is what isInputValid later
					// consults.
					field.setInputVerifier(InputUtilities.getInputVerifier(attributeData.getDataType()));
					field.getDocument().addDocumentListener(this);
					JLabel label = new JLabel(graph.getAttribute(attribute).getName() + ": " );
					// The field is registered only after both metadata lookups succeed, so every
					// mapped field has a visible row.
					fieldAttributes.put(field, attribute);
					c.gridy = i;
					c.gridx = 0;
					c.insets = labelInsets;
					gridPanel.add(label, c);
					c.gridx = 1;
					c.insets = valueInsets;
					gridPanel.add(field, c);
					i++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Re-lays out the panel after its rows were removed and replaced.
		validate();
	}

	/**
	 * Fired when an attribute value is changed. 
	 * Notifies all the listeners of this object.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		// Every edit in any field notifies listeners. The event id is 0 and the command string is
		// constant, so listeners cannot tell which field changed.
		for (ActionListener listener : listenerList
				.getListeners(ActionListener.class)) {
			listener.actionPerformed(new ActionEvent(this,
					0, "Hodor."));
		}
	}

	/**
	 * Fired when an attribute value is changed. 
	 * Notifies all the listeners of this object.
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		for (ActionListener listener : listenerList
				.getListeners(ActionListener.class)) {
			listener.actionPerformed(new ActionEvent(this,
					0, "Hodor."));
		}
	}

	/**
	 * Fired when an attribute value is changed. 
	 * Notifies all the listeners of this object.
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		for (ActionListener listener : listenerList
				.getListeners(ActionListener.class)) {
			listener.actionPerformed(new ActionEvent(this,
					0, "Hodor."));
		}
	}

}
