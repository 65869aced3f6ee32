package org.syritro.gui.swing.dialog;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.TypeList;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.ExistingNameVerifier;

/**
 * Lets the user map one source attribute onto a target attribute. A check box includes the
 * attribute, a combo box of attribute ids picks the target, and a text field names a new
 * attribute. Attribute.InvalidAttribute in the combo box stands for "create a new attribute".
 */
@SuppressWarnings("serial")
public class AttributeMapPanel extends JPanel implements
		ActionListener, DocumentListener {

	/**
	 * The source attribute.
	 */
	protected int sourceAttribute;
	
	/**
	 * The target type.
	 */
	protected int targetType;
	
	/**
	 * The source attribute name.
	 */
	protected String sourceAttributeName;
	
	/**
	 * The verifier that checks the attribute names.
	 */
	protected ExistingNameVerifier nameVerifier = new ExistingNameVerifier();
	
	/**
	 * The check box that indicates whether this attribute should be mapped.
	 */
	private JCheckBox selectedCheckBox;
	
	/**
	 * Box from which the user can select one of the attributes of the target graph.
	 */
	private JComboBox<Integer> targetAttributeBox;
	
	/**
	 * Field to write the name of the new attribute that should be created.
	 */
	protected JTextField newAttributeName;

	ObservableGraph sourceGraph, targetGraph;

	/**
	 * Creates new attribute selection panel.
	 * @param sourceGraph The graph holding the source attribute.
	 * @param targetGraph The graph whose attributes can be mapped to.
	 * @param sourceAttribute The source attribute.
	 */
	public AttributeMapPanel(ObservableGraph sourceGraph, ObservableGraph targetGraph,	int sourceAttribute) {
		this.sourceGraph = sourceGraph;
		this.targetGraph = targetGraph;
		this.sourceAttribute=sourceAttribute;
		
		AttributeListCellRenderer listRenderer = new AttributeListCellRenderer(targetGraph, "New");
		
		targetAttributeBox = new JComboBox<Integer>();
		targetAttributeBox.setRenderer(listRenderer);
		targetAttributeBox.addActionListener(this);

		selectedCheckBox = new JCheckBox();
		this.add(selectedCheckBox);
		selectedCheckBox.addActionListener(this);

		Attribute attributeData = null;
		try {
			attributeData = sourceGraph.getAttribute(sourceAttribute); 
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		newAttributeName = new JTextField(20);
		
		// Add the other attribute names to our verifier
		Set<String> attributeNames = new HashSet<String>();
		// Collect every attribute name from each target type plus the global attributes, so a new
		// name cannot clash with any existing one. A name whose lookup throws is just left out.
		TypeList typeList = targetGraph.findTypes();
		for (int targetType : typeList) {
			for (int attribute : targetGraph.findAttributes(targetType)) {
				try {
					 attributeNames.add(targetGraph.getAttribute(attribute).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		for (int attribute : targetGraph.getGlobalAttributes()) {
			try {
				 attributeNames.add(targetGraph.getAttribute(attribute).getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Set up the name verification
		nameVerifier.setNames(attributeNames);
		// Each edit is passed on to this panel's listeners, so an owning dialog can re-check
		// validity while the user types.
		newAttributeName.getDocument().addDocumentListener(this);
        newAttributeName.setInputVerifier(nameVerifier);

        //Add components to layout
		this.add(new JLabel(attributeData.getName()));
		sourceAttributeName = attributeData.getName();
		this.add(targetAttributeBox);
		this.add(newAttributeName);

		// No model is set until setTargetType, so the combo box is still empty and this leaves the
		// name field disabled.
		update();
	}
	
	/**
	 * Selects the target attribute named like the source attribute, or else the new-attribute
	 * entry. When the name field is enabled, it gets text, or the verifier's suggestion if text
	 * clashes with an existing name.
	 */
	public void attemptDefaultSelect(String text) {
		
		// Attempt to map to an attribute with the same name
		if (targetGraph != null) {
			int newAttribute = targetGraph.findAttribute(targetType, sourceAttributeName);
			if (newAttribute != Attribute.InvalidAttribute) targetAttributeBox.setSelectedItem(newAttribute);
			else targetAttributeBox.setSelectedItem(Attribute.InvalidAttribute);
		}
		int selectedTargetAttribute = (Integer)targetAttributeBox.getSelectedItem();
		
		// Set the default name
		if (selectedTargetAttribute == Attribute.InvalidAttribute) {
			newAttributeName.setEnabled(true);
			if (nameVerifier.isNewName(text)) newAttributeName.setText(text);
			else newAttributeName.setText(nameVerifier.suggestValidName(text));
		}
		else newAttributeName.setEnabled(false);
	}
	
	/**
	 * An unchecked panel is always valid. A checked one needs a selection, and if that selection
	 * is the new-attribute entry, its name must also pass the verifier.
	 */
	public boolean areSettingsValid() {
		
		// This element is valid if it is not selected
		if (!isSelected()) return true;

		// This element is valid if it is selected for import and the target attribute is specified
		if (targetAttributeBox.getSelectedItem() == null) return false;
		else {
			// Verify the name of a new target attribute
			if ((Integer) targetAttributeBox.getSelectedItem() == Attribute.InvalidAttribute) {
				return newAttributeName.getInputVerifier().verify(newAttributeName);
			}
		}
		
		return true;
	}
	
	/**
	 * Registers action listener to receive action events.
	 * @param listener the listener to receive action events.
	 */
	public void addActionListener(ActionListener listener) {
		// listenerList comes from JComponent. It holds only panel-level listeners, not those on
		// the inner controls.
		listenerList.add(ActionListener.class, listener);
	}
	
	/**
	 * Removes an action listener.
	 * @param listener the listener to remove.
	 */
	public void removeActionListener(ActionListener listener) {
		listenerList.remove(ActionListener.class, listener);
	}
	
	/**
	 * Rebuilds the combo box so it lists only attributes of targetType. A same-named attribute
	 * with matching data type and kind is checked and preselected. Otherwise the new-attribute
	 * entry and a default name are chosen and the check box keeps its state. InvalidType unchecks
	 * the panel.
	 */
	public void setTargetType(int targetType) {
		this.targetType = targetType;
		
		// Only show attributes of the selected type of objects
		AttributeComboBoxModel targetModel = new AttributeComboBoxModel(targetGraph, true, true);
		targetModel.addObjectType(targetType);
		targetAttributeBox.setModel(targetModel);
		
		// Attempt to map to an attribute with the same name
		if (targetType != Type.InvalidType) {
			int targetAttribute = targetGraph.findAttribute(targetType, sourceAttributeName);
			try {

				// Same name alone is not enough to auto-select: data type and kind must both
				// match.
				if (targetAttribute != Attribute.InvalidAttribute) {
					Attribute targetAttributeData = targetGraph.getAttribute(targetAttribute);
					Attribute sourceAttributeData = sourceGraph.getAttribute(sourceAttribute);

					// Verify that the source attribute type matches the target attribute type before automatically mapping
					if (targetAttributeData.getDataType() == sourceAttributeData.getDataType() &&
							targetAttributeData.getKind() == sourceAttributeData.getKind()) {
						selectedCheckBox.setSelected(true);
						targetAttributeBox.setSelectedItem(targetAttribute);
					}
					else {
						targetAttributeBox.setSelectedItem(Attribute.InvalidAttribute);
						setDefaultName();
					}

				}
				else {
					targetAttributeBox.setSelectedItem(Attribute.InvalidAttribute);
					setDefaultName();
				}
			
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			selectedCheckBox.setSelected(false);
			newAttributeName.setBackground(Color.white);
			targetAttributeBox.setSelectedItem(Attribute.InvalidAttribute);
			setDefaultName();
		}
		
	}

	/**
	 * Uses the source name unless it already exists in the target graph; then it uses the
	 * verifier's suggestion.
	 */
	private void setDefaultName() {
		if (nameVerifier.isNewName(sourceAttributeName))
			newAttributeName.setText(sourceAttributeName);
		else 
			newAttributeName.setText(nameVerifier.suggestValidName(sourceAttributeName));

	}
	public int getSourceAttribute() {
		return sourceAttribute;
	}

	/**
	 * With no selection this returns the same value as the new-attribute entry.
	 */
	public int getTargetAttribute() {
		
		// Return the selected target attribute, if any
		if (targetAttributeBox.getSelectedItem() != null) return (Integer) targetAttributeBox.getSelectedItem();
		else {
			return Attribute.InvalidAttribute;
		}
		
	}

	public boolean isSelected() {
		return selectedCheckBox.isSelected();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Enabled states are refreshed before listeners read the panel.
		update();

		// Notify our listeners
		ActionListener listeners[] = listenerList.getListeners(ActionListener.class);
		for (ActionListener l : listeners)
			l.actionPerformed(new ActionEvent(this, 0, "Hodor."));
	}

	/**
	 * The combo box is enabled only while checked. The name field is enabled only while checked
	 * with the new-attribute entry selected. With an empty model the selection is never unboxed.
	 */
	public void update() {
		// If the element is selected, then enable the field corresponding to that element
		targetAttributeBox.setEnabled(selectedCheckBox.isSelected());
		if (targetAttributeBox.getItemCount() > 0) {
			int targetAttribute = (Integer) targetAttributeBox.getSelectedItem();
			newAttributeName.setEnabled(selectedCheckBox.isSelected() && targetAttribute == Attribute.InvalidAttribute);
		}
		else newAttributeName.setEnabled(false);
	}
	
	public String getNewAttributeName() {
		return newAttributeName.getText();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		// Text changes notify listeners without calling update.
		ActionListener listeners[] = listenerList.getListeners(ActionListener.class);
		for (ActionListener l : listeners)
			l.actionPerformed(new ActionEvent(this, 0, "Hodor."));
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		ActionListener listeners[] = listenerList.getListeners(ActionListener.class);
		for (ActionListener l : listeners)
			l.actionPerformed(new ActionEvent(this, 0, "Hodor."));
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		ActionListener listeners[] = listenerList.getListeners(ActionListener.class);
		for (ActionListener l : listeners)
			l.actionPerformed(new ActionEvent(this, 0, "Hodor."));
	}

}
