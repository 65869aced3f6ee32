/*
 * Shows a modal dialog that adds one attribute to a chosen object type of the current graph. A
 * validator checks the name field against the graph's existing attribute names. The dialog
 * observes that validator, so the Add button is enabled only while the name passes. On Add, the
 * selected constraint index, value type and optional default value are turned into a single
 * newAttribute call, and getCreate reports afterwards whether that happened.
 */
package org.syritro.gui.swing.defaultbundle.dialog;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.syritro.dex.GraphUtils;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ValueUtils;
import org.syritro.gui.swing.ExistingNameVerifier;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.dialog.DialogTextValidator;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;

public class NewAttributeDialog extends JDialog implements ActionListener, Observer
{
    private SwingFrame workspaceFrame;
    OkCancelPanel okCancelPanel = new OkCancelPanel("Add");
    DialogTextValidator validator;

    private JComboBox<DataType> valueTypes = new JComboBox<DataType>();
    private JComboBox<String> attributeTypes = new JComboBox<String>();
    /**
     * Positions of the constraint combo entries; they must stay in the same order as the strings
     * given to attributeTypes in the constructor.
     */
    private static final int BASIC_INDEX = 0;
    private static final int UNIQUE_INDEX = 1;
    private static final int INDEXED_INDEX = 2;
    /**
     * Loaded with the graph's current attribute names so an already used name fails validation.
     */
    private ExistingNameVerifier nameVerifier = new ExistingNameVerifier();
    public JTextField typeNameTextField = new JTextField(20);
    private JComboBox<Integer> objectTypes = new JComboBox<Integer>();

    private final JCheckBox defaultValueCheckBox = new JCheckBox("Use Default Value", false);
    private final JTextField defaultValueTextField = new JTextField(20);

    /**
     * Set only after an attribute has been created on Add; Cancel or closing the window leaves it
     * false, which is what getCreate reports once the modal dialog returns.
     */
    private boolean create = false;
    public boolean getCreate()
    {
        return create;
    }

    public NewAttributeDialog(SwingFrame workspaceFrame)
    {
        super(workspaceFrame.getFrame(), "Add new Attribute");
        this.workspaceFrame = workspaceFrame;
        setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

        //Type Name
        GUIUtils.addAligned(this, new JLabel("New Attribute Name: "), Component.LEFT_ALIGNMENT);
        GUIUtils.addAligned(this, typeNameTextField, Component.LEFT_ALIGNMENT);
        nameVerifier
                .setNames(GraphUtils.getAttributeNames(workspaceFrame.getCurrentGraphViewComponent().getWorkspaceGraph().getObservableGraph()));
        validator = new DialogTextValidator();
        validator.addField(typeNameTextField, nameVerifier);
        validator.addObserver(this);
        // Sets the button for the empty starting text; afterwards update keeps it in step with the
        // validator.
        okCancelPanel.okButton.setEnabled(validator.verify());

        //ObjectTypes
        GUIUtils.addAligned(this, new JLabel("Object Type:"), Component.LEFT_ALIGNMENT);
        objectTypes.setModel(new TypeComboBoxModel(workspaceFrame.getCurrentGraphViewComponent().getWorkspaceGraph().getObservableGraph(), true,
                false, true, true));
        objectTypes.setRenderer(new TypeListCellRenderer(workspaceFrame.getCurrentGraphViewComponent().getWorkspaceGraph().getObservableGraph(),
                "ERROR"));
        GUIUtils.addAligned(this, objectTypes, Component.LEFT_ALIGNMENT);

        //Values
        GUIUtils.addAligned(this, new JLabel("Value Type:"), Component.LEFT_ALIGNMENT);
        valueTypes.setModel(new DefaultComboBoxModel<DataType>(DataType.values()));
        GUIUtils.addAligned(this, valueTypes, Component.LEFT_ALIGNMENT);

        //Attribute type
        GUIUtils.addAligned(this, new JLabel("Constraints:"), Component.LEFT_ALIGNMENT);
        // Replaces the combo created in the field initializer; the entry order here is what the
        // index constants rely on.
        attributeTypes = new JComboBox<String>(new String[]{"Basic", "Unique", "Indexed"});
        GUIUtils.addAligned(this, attributeTypes, Component.LEFT_ALIGNMENT);

        //default value
        GUIUtils.addAligned(this, new JLabel("Default Value:"), Component.LEFT_ALIGNMENT);
        GUIUtils.addAligned(this, defaultValueCheckBox, Component.LEFT_ALIGNMENT);
        defaultValueCheckBox.addActionListener(this);
        defaultValueTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
        GUIUtils.addAligned(this, defaultValueTextField, Component.LEFT_ALIGNMENT);
        // The default value field starts disabled and read-only to match the unticked checkbox,
        // and actionPerformed toggles both settings together.
        defaultValueTextField.setEnabled(defaultValueCheckBox.isSelected());
        defaultValueTextField.setEditable(defaultValueCheckBox.isSelected());

        //buttons
        okCancelPanel.addActionListener(this);
        GUIUtils.addAligned(this, okCancelPanel, Component.LEFT_ALIGNMENT);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setModal(true);
        pack();
        // Keeps the packed height but fixes the width at 300 pixels.
        setSize(300, getSize().height);
        setLocationRelativeTo(null);
        // Modal, so the constructor blocks here until the dialog is disposed.
        setVisible(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {

        ObservableGraph g = workspaceFrame.getCurrentGraphViewComponent().getWorkspaceGraph().getObservableGraph();
        if(e.getSource() == okCancelPanel.okButton)
        {
            int type = (Integer)objectTypes.getSelectedItem();

            // Basic is the fallback if no constraint entry is selected, for instance when the
            // index is -1.
            AttributeKind attributeType = AttributeKind.Basic;
            if(attributeTypes.getSelectedIndex() == BASIC_INDEX)
            {
                attributeType = AttributeKind.Basic;
            }
            else if(attributeTypes.getSelectedIndex() == UNIQUE_INDEX)
            {
                attributeType = AttributeKind.Unique;
            }
            else if(attributeTypes.getSelectedIndex() == INDEXED_INDEX)
            {
                attributeType = AttributeKind.Indexed;
            }
            DataType dataType = (DataType)valueTypes.getSelectedItem();
            // Text attributes are always created as Basic with no default, whatever constraint or
            // default value was chosen.
            if(dataType == DataType.Text)
            {
                g.newAttribute(type, typeNameTextField.getText(), DataType.Text, AttributeKind.Basic);
            }
            else if(defaultValueCheckBox.isSelected())
            {
                // The default value text is converted to the selected data type before being
                // passed; with the checkbox unticked no default is given.
                Value value = ValueUtils.getValue(defaultValueTextField.getText(), dataType);
                g.newAttribute(type, typeNameTextField.getText(), dataType, attributeType, value);
            }
            else
            {
                g.newAttribute(type, typeNameTextField.getText(), dataType, attributeType);
            }
            // Reached only after newAttribute returns, so a call that throws leaves create false.
            create = true;
            dispose();
        }
        else if(e.getSource() == okCancelPanel.cancelButton)
        {
            dispose();
        }
        else if(e.getSource() == defaultValueCheckBox)
        {
            defaultValueTextField.setEnabled(defaultValueCheckBox.isSelected());
            defaultValueTextField.setEditable(defaultValueCheckBox.isSelected());
        }
    }

    /**
     * Called by the validator this dialog observes; re-runs verification so the Add button follows
     * the name field's validity.
     */
    @Override
    public void update(Observable o, Object arg)
    {
        okCancelPanel.okButton.setEnabled(validator.verify());
    }
}
