package org.syritro.gui.swing.panel;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Type;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeKindComboBoxModel;
import org.syritro.gui.swing.AttributeKindListCellRenderer;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.DataTypeComboBoxModel;
import org.syritro.gui.swing.DataTypeListCellRenderer;
import org.syritro.gui.swing.ExistingNameVerifier;
import org.syritro.gui.swing.SwingExceptionDialog;

/**
 * This component provides a combination of field and selection
 * windows for attributes. It provides support for picking from
 * an existing attribute in the graph, or creating a new attribute.
 *
 */
	public class SelectOrCreateAttributePanel extends JPanel implements ActionListener, DocumentListener {

		/**
		 * Set only in the constructor; setShowInvalid rebuilds the combo model from whatever graph
		 * is held here at that time.
		 */
		public ObservableGraph graph;
		public JComboBox<Integer> attributeComboBox;
		public AttributeComboBoxModel attributeComboBoxModel;
		public JTextField newAttributeNameField = new JTextField();
		public DataType defaultDataType;
		public JComboBox<DataType> dataTypeComboBox;

		public AttributeKind defaultAttributeKind;
		public JComboBox<AttributeKind> attributeKindComboBox;
		public AttributeKindComboBoxModel attributeKindComboBoxModel;
		
		public int objectType = Type.InvalidType;

		ExistingNameVerifier nameVerifier = new ExistingNameVerifier();

		/**
		 * Instantiates a new panel with the provided graph. Optionally add DataType and/or
		 * AttributeKind fields.
		 * @param graph - the graph to be modified
		 * @param dataType - if not null, the given DataType will be used for creating any new attribute. If this value
		 * is null, the panel will prompt the user for a DataType for the new attribute.
		 * @param attributeKind - if not null, the given AttributeKind will be used for creating any new attribute. If this
		 * value is null, the panel will prompt the user for an AttributeKind for the new attribute.
		 */
		public SelectOrCreateAttributePanel(ObservableGraph graph, DataType dataType, AttributeKind attributeKind) {

			this.graph = graph;
			
			// Two fixed rows, the attribute combo box and the name field, plus one for each
			// optional combo box added below.
			int gridHeight = 2;

			// Add an extra row for the DataType selection field if necessary
			if (dataType == null) {
				// A combo box exists exactly when no default was given, and selectOrCreate relies
				// on that to decide where to read the data type from.
				dataTypeComboBox = new JComboBox<DataType>();
				dataTypeComboBox.setModel(new DataTypeComboBoxModel());
				dataTypeComboBox.setRenderer(new DataTypeListCellRenderer());
				defaultDataType = null;
				gridHeight++;
			} else {
				dataTypeComboBox = null;
				this.defaultDataType = dataType;
			}

			// Same rule as the data type: either the combo box or defaultAttributeKind supplies
			// the kind, never both.
			if (attributeKind == null) {
				attributeKindComboBox = new JComboBox<AttributeKind>();
				attributeKindComboBoxModel = new AttributeKindComboBoxModel();
				attributeKindComboBox.setModel(attributeKindComboBoxModel);
				attributeKindComboBox.setRenderer(new AttributeKindListCellRenderer());
				defaultAttributeKind = null;
				gridHeight++;
			} else {
				attributeKindComboBox = null;
				defaultAttributeKind = attributeKind;
			}

			// Build the panel
			setLayout(new GridLayout(gridHeight,1));

			attributeComboBoxModel = new AttributeComboBoxModel(graph, true, true);

			attributeComboBox = new JComboBox<Integer>(attributeComboBoxModel);
			attributeComboBox.setRenderer(new AttributeListCellRenderer(graph,"New"));
			// Selection changes toggle the name field and optional combo boxes in actionPerformed.
			attributeComboBox.addActionListener(this);
			add(attributeComboBox);

			// The order of the add calls fixes the row order: attribute, data type, kind, then
			// name field.
			if (dataTypeComboBox != null)
				add(dataTypeComboBox);

			if (attributeKindComboBox != null)
				add(attributeKindComboBox);

			newAttributeNameField.getDocument().addDocumentListener(this);

			// Create a new attribute name verifier to make sure that any created
			// objects don't conflict with existing names
			if (graph != null) {
				// Collects every attribute name in the graph for the verifier; names shared across
				// object types collapse into one entry in the set.
				Set<String> names = new HashSet<String>();
				for (Integer i : graph.getAttributes()) {
					Attribute attribute = graph.getAttribute(i.intValue());
					names.add(attribute.getName());
				}
				nameVerifier.setNames(names);
			}
			
			newAttributeNameField.setInputVerifier(nameVerifier);
			add(newAttributeNameField);

			// Must run after the combo box is filled, since the enabled state depends on its item
			// count and current selection.
			newAttributeNameField.setEnabled(this.areFieldsEnabled());

			// Sets the initial colour and tool tip to match the starting selection.
			verifyText();
		}

		/**
		 * Verify the entered text, change the field colors, focus, and tool tips as necessary
		 */
		private void verifyText() {
			// select() also returns InvalidAttribute when nothing is selected, so an empty
			// selection is verified like the "New" entry.
			if (attributeComboBox.isEnabled() && select() == Attribute.InvalidAttribute)
				nameVerifier.verify(newAttributeNameField);
			else { // no need to verify text if no text is enabled, or we're selecting another attribute
				newAttributeNameField.setFocusable(false);
				newAttributeNameField.setBackground(Color.WHITE);
				newAttributeNameField.setToolTipText(null);
				newAttributeNameField.setFocusable(true);
			}
		}

		public void setShowInvalid(boolean showInvalid) {
			// A new model carries no object type filter, so the current objectType is applied to
			// it again.
			attributeComboBoxModel = new AttributeComboBoxModel(graph, true, showInvalid);
			attributeComboBox.setModel(attributeComboBoxModel);
			attributeComboBoxModel.removeAllObjectTypes();
			attributeComboBoxModel.addObjectType(objectType);
			
			newAttributeNameField.setEnabled(areFieldsEnabled());
		}

		public void addActionListener(ActionListener l) {
			// Listeners are kept in the component's own listener list; they receive events whose
			// source is this panel, not the inner widgets.
			listenerList.add(ActionListener.class, l);
		}

		public void removeActionListener(ActionListener l) {
			listenerList.remove(ActionListener.class, l);
		}

		/**
		 * Set the graph to be modified
		 * @param graph - the graph that will be modified
		 */
		public void setGraph(ObservableGraph graph) {
			// Only replaces the field; the renderer and name verifier keep the graph given to the
			// constructor.
			this.graph = graph;
		}
		
		/**
		 * Set the object type for modification (node, edge, or both)
		 * @param objectType - the object type; values can be: {Type.NodesType, Type.EdgesType, Type.AnyType}
		 */
		public void setObjectType(int objectType) {
			this.objectType = objectType;
			
			// Replaces any previous filter, so the list shows attributes of this single object
			// type.
			attributeComboBoxModel.removeAllObjectTypes();
			attributeComboBoxModel.addObjectType(this.objectType);
		}
		
		/**
		 * Get the object type for modification (node, edge, or both)
		 * @return objectType - the object type; values can be: {Type.NodesType, Type.EdgesType, Type.AnyType}
		 */
		public int getObjectType() {
			return this.objectType;
		}

		/**
		 * Attempt to select an attribute by name; if no such attribute exists,
		 * optionally put the name into the "new" field
		 * @param attrStr - the attribute name
		 * @param update - if true, the name is written to the new attribute field when no attribute was found
		 */
		public void attemptDefaultSelect(String attrStr, boolean update) {
			// With a known object type the name is looked up; an unknown name yields
			// InvalidAttribute, which selects "New" if the model lists it.
			if (objectType != Type.InvalidType) {
				int key = graph.findAttribute(objectType, attrStr);
				attributeComboBox.setSelectedItem(key);
				if (key == Attribute.InvalidAttribute && update)
					newAttributeNameField.setText(attrStr);
				// A key that is not in the list leaves no selection; the first item is then
				// selected instead.
				if (attributeComboBox.getSelectedIndex() == -1 && attributeComboBox.getItemCount() > 0) {
					attributeComboBox.setSelectedIndex(0);
				}
			} else if (attributeComboBoxModel.showInvalidAttribute()) {
				// Without an object type the graph is not queried; "New" is chosen only if the
				// model shows it.
				attributeComboBox.setSelectedItem(Attribute.InvalidAttribute);
				if (update)
					newAttributeNameField.setText(attrStr);
			}
		}

		/**
		 * Retrieve the selected attribute
		 * @return the selected attribute id, or Attribute.InvalidAttribute if nothing is selected
		 */
		public int select() {
			// Returns InvalidAttribute both for "New" and for no selection, so callers cannot tell
			// the two apart.
			if (attributeComboBox.getSelectedIndex() == -1) 
				return Attribute.InvalidAttribute;
			else
				return ((Integer) attributeComboBox.getSelectedItem()).intValue();				
		}

		/**
		 * Selects the indicated item
		 * @return Attribute id for the selected item; if the user has indicated that a new attribute is to be used,
		 * this method creates the new attribute and returns the attribute id of the newly created attribute.
		 *
		 */
		public int selectOrCreate() {			
			return selectOrCreate(graph);
		}
		
		/**
		 * Selects the indicated item
		 * @return Attribute id for the selected item; if the user has indicated that a new attribute is to be used,
		 * this method creates the new attribute and returns the attribute id of the newly created attribute.
		 *
		 */
		public int selectOrCreate(ObservableGraph graph) {
			int output;
			// Requires a selected item; the cast of a null selection throws NullPointerException.
			if (((Integer) attributeComboBox.getSelectedItem()).intValue() == Attribute.InvalidAttribute) {

				// Determine which DataType to use for the new attribute, either from selection or default
				final DataType dt;
				if (dataTypeComboBox != null)
					dt = (DataType) dataTypeComboBox.getSelectedItem();
				else
					dt = defaultDataType;

				// Determine which AttributeKind to use for the new attribute, either from selection or default
				final AttributeKind ak;
				if (attributeKindComboBox != null)
					ak = (AttributeKind) attributeKindComboBox.getSelectedItem();
				else
					ak = defaultAttributeKind;

				// Check to see that an attribute of the same name doesn't exist that is
				// inconsistent with the provided DataTypes
				int existingAttribute = graph.findAttribute(objectType, newAttributeNameField.getText());
				Exception ex;
				// A name that already exists for this object type is reused: a data type or kind
				// mismatch is reported in the dialog and InvalidAttribute is returned.
				if (existingAttribute != Attribute.InvalidAttribute) {

					try {
						Attribute oldAttribute = graph.getAttribute(existingAttribute);

						if (oldAttribute.getDataType() != dt) {
							ex = new Exception("Different DataTypes for the same Attribute Name.");
							SwingExceptionDialog.getInstance().setText(ex);
							return Attribute.InvalidAttribute;
						}
						if (oldAttribute.getKind() != ak) {
							ex = new Exception("Different Attribute Kind for the same Attribute Name.");
							SwingExceptionDialog.getInstance().setText(ex);
							return Attribute.InvalidAttribute;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// An exception thrown while reading the existing attribute also makes this
						// return InvalidAttribute.
						return Attribute.InvalidAttribute;
					}
					// Use the existing attribute of that name
					output = existingAttribute;
				} else {
					// Create the new attribute
					output = graph.newAttribute(objectType, newAttributeNameField.getText(), dt, ak);
				}
			} else {
				output = ((Integer) attributeComboBox.getSelectedItem()).intValue();
			}
			return output;
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {			
			// Only selection changes on the combo box toggle the fields; every event is verified
			// and propagated.
			if (arg0.getSource() == attributeComboBox) {
				boolean enabled = areFieldsEnabled();

				newAttributeNameField.setEnabled(enabled);

				if (dataTypeComboBox != null)
					dataTypeComboBox.setEnabled(enabled);

				if (attributeKindComboBox != null)
					attributeKindComboBox.setEnabled(enabled);
			}

			verifyText();

			// Propagate event upwards
			for(ActionListener l : listenerList.getListeners(ActionListener.class)) {
				// Listeners get a fresh event with this panel as source and id 0, whatever the
				// original source was.
				l.actionPerformed( new ActionEvent(this, 0, "Hodor."));        		
			}
		}

		/**
		 * True when "New" is selected; with nothing selected, true only if the list has items, so
		 * an empty list gives false.
		 */
		protected boolean areFieldsEnabled() {
			Object selectedItem = attributeComboBox.getSelectedItem();

			boolean enabled = attributeComboBox.getItemCount() > 0;
			if (selectedItem != null) {
				int attrKey = ((Integer) selectedItem).intValue();

				if (attrKey == Attribute.InvalidAttribute)
					enabled = true;
				else
					enabled = false;
			}
			return enabled;
		}

		public String getAttributeName() {
			return newAttributeNameField.getText();
		}
		
		@Override
		public void setEnabled(boolean enabled) {
			attributeComboBox.setEnabled(enabled);
			
			// new attribute name field should correspond to name verifier as necessary
			boolean verify = areFieldsEnabled();
			// The name field and optional combo boxes are usable only when the panel is enabled
			// and "New" is selected.
			newAttributeNameField.setEnabled(enabled && verify);		
			
			if (dataTypeComboBox != null)
				dataTypeComboBox.setEnabled(enabled && verify);

			if (attributeKindComboBox != null)
				attributeKindComboBox.setEnabled(enabled && verify);

			verifyText();
		}

		@Override
		public void changedUpdate(DocumentEvent arg0) {
			// Every edit of the name re-runs verification and notifies listeners, so they can read
			// the current name.
			verifyText();
			for(ActionListener l : this.listenerList.getListeners(ActionListener.class)) {
				l.actionPerformed( new ActionEvent(this, 0, "Hodor."));        		
			}        
		}

		@Override
		public void insertUpdate(DocumentEvent arg0) {
			verifyText();
			for(ActionListener l : this.listenerList.getListeners(ActionListener.class)) {
				l.actionPerformed( new ActionEvent(this, 0, "Hodor."));        		
			}        
		}

		@Override
		public void removeUpdate(DocumentEvent arg0) {
			verifyText();
			for(ActionListener l : this.listenerList.getListeners(ActionListener.class)) {
				l.actionPerformed( new ActionEvent(this, 0, "Hodor."));        		
			}        
		}
	}
