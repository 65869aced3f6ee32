package org.syritro.gui.swing.dialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.syritro.dex.ObservableObjects;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.workspace.WorkspaceGraph;

/**
 * A dialog for mapping the types and attributes of pasted objects to types and attributes of the target.
 */
public class ObjectPasteDialog extends JDialog implements ActionListener, DocumentListener, Observer {
	OkCancelPanel okCancelPanel = new OkCancelPanel("Paste");
	
	private List<ObjectMapPanel> objectMapPanels = new ArrayList<ObjectMapPanel>();
	
	/**
	 * Constructor for the object mapping dialog.
	 * 
	 * @param parentFrame owner frame for the dialog
	 * @param objects selection of objects to be mapped.
	 * @param sourceGraph Sparksee with the objects to be moved.
	 * @param targetGraph Sparksee to move the objects to.
	 */
	public ObjectPasteDialog(JFrame parentFrame, ObservableObjects objects, WorkspaceGraph sourceGraph, WorkspaceGraph targetGraph) {
		// Modal. The constructor returns only after the dialog is disposed.
		super(parentFrame, "Paste Attributes", true);
		
		this.getContentPane().setLayout(new BorderLayout());
		
		// A set, so each distinct source type gets one ObjectMapPanel. For example, three nodes of
		// type A and two edges of type B give two panels.
		Set<Integer> types = new HashSet<Integer>();
		
		System.out.println(objects.nodes() + " " + objects.edges() + " " + objects.size());
		
		for (Long oid: objects) {		
			// Checked only when assertions are enabled.
			assert(sourceGraph != null);
			assert(oid != null);
			
			int type = sourceGraph.getObservableGraph().getObjectType(oid);
			types.add(type);
			
			System.out.println("Found object type: " + sourceGraph.getObservableGraph().getType(type).getName());
		}
		
		DialogTextValidator validator = new DialogTextValidator();
		
		JPanel typesPanel = new JPanel();
		typesPanel.setLayout(new BoxLayout(typesPanel, BoxLayout.PAGE_AXIS));
		
		// Each element is a source type id.
		for (Integer sourceType: types) {
			ObjectMapPanel objectMapPanel = new ObjectMapPanel(
				sourceGraph.getObservableGraph(), targetGraph.getObservableGraph(), sourceType
			);
			
			// The panel forwards combo box and name field changes here, which revalidates the
			// dialog.
			objectMapPanel.addActionListener(this);
			
			// Add all of the items which must be validated which also triggers validation
			validator.addField(objectMapPanel.newNameField, objectMapPanel.nameVerifier);
			
			for (AttributeMapPanel attributeMapPanel: objectMapPanel.attributeMapPanels) {
				// Only add the name field that can be edited
				validator.addField(attributeMapPanel.newAttributeName, attributeMapPanel.nameVerifier);
				attributeMapPanel.addActionListener(this);
			}
			
			this.objectMapPanels.add(objectMapPanel);
			
			typesPanel.add(objectMapPanel);
		}
		
		this.getContentPane().add(new JScrollPane(typesPanel), BorderLayout.CENTER);
		this.getContentPane().add(this.okCancelPanel, BorderLayout.SOUTH);
		
		this.okCancelPanel.addActionListener(this);
		
		// Add the validator as an observer now that all elements are in place
		validator.addObserver(this);
		
		// Sets the OK button's state before the dialog is shown.
		this.validateSettings();
		
		this.setLocationRelativeTo(parentFrame);
		this.pack();
		this.setVisible(true);
	}
	
	/**
	 * @return map from source type ids to destination type ids.
	 */
	public Map<Integer, Integer> getObjectTypeMap() {
		// Creates types and attributes in the target graph as a side effect. It must run before
		// getAttributeMap, whose putAll throws NullPointerException on a panel map that was never
		// built.
		Map<Integer, Integer> output = new HashMap<Integer, Integer>();

		for (ObjectMapPanel objectMapPanel: this.objectMapPanels) {
			objectMapPanel.createObjectsAndAttributes();
			output.put(objectMapPanel.getSourceType(), objectMapPanel.getTargetType());
		}
		
		return output;
	}
	
	/**
	 * @return a map of source attributes (Integer) to target attributes (Integer)
	 */
	public Map<Integer, Integer> getAttributeMap() {
		Map<Integer, Integer> output = new HashMap<Integer, Integer>();
		
		for (ObjectMapPanel objectMapPanel: this.objectMapPanels) {
			// Attribute maps of all types are merged into one map. A repeated source attribute id
			// keeps the last panel's target.
			output.putAll(objectMapPanel.getAttributeMap());
		}
		
		return output;
	}
	
	/**
	 * Only the first problem found becomes the tooltip. Attribute panels of a type whose own
	 * settings are invalid are not checked.
	 */
	public void validateSettings() {
		String errorMessage = null;
		
		for (ObjectMapPanel objectMapPanel: this.objectMapPanels) {
			// Check if the object panel settings are valid
			if (!objectMapPanel.areSettingsValid()) {
				if (errorMessage == null) {
					errorMessage = objectMapPanel.sourceTypeName + " mapping is invalid.";
				}
			} else {
				// If object panel settings are valid then check if the attribute settings are valid
				for (AttributeMapPanel attributeMapPanel: objectMapPanel.attributeMapPanels) {
					if (!attributeMapPanel.areSettingsValid()) {
						if (errorMessage == null) {
							errorMessage = attributeMapPanel.sourceAttributeName + " mapping is invalid.";
						}
					}
				}
			}
		}
		
		if (errorMessage != null) {
			this.okCancelPanel.okButton.setEnabled(false);
			this.okCancelPanel.okButton.setToolTipText(errorMessage);
		} else {
			this.okCancelPanel.okButton.setEnabled(true);
			this.okCancelPanel.okButton.setToolTipText(null);
		}
	}

	/*
	 * OK or Cancel closes the dialog; any other action triggers validation.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Both buttons close the dialog the same way. Nothing here records which one was pressed.
		if (event.getSource() == this.okCancelPanel.okButton || event.getSource() == this.okCancelPanel.cancelButton) {
			this.dispose();
		} else {
			// Everything else comes from the mapping panels.  Attempt validation.
			this.validateSettings();
		}
	}
	
	public OkCancelPanel getOkCancelPanel() {
		return this.okCancelPanel;
    }

	@Override
    public void changedUpdate(DocumentEvent e)
    {
		this.validateSettings();
    }

	@Override
    public void insertUpdate(DocumentEvent e)
    {
		this.validateSettings();
    }

	@Override
    public void removeUpdate(DocumentEvent e)
    {
		this.validateSettings();
    }

	@Override
    public void update(Observable observable, Object argument)
    {
		// The validator notifies after field changes, so OK is re-enabled or disabled as the user
		// types.
		this.validateSettings();
    }
}
