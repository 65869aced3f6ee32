/*
 * Shows a modal dialog that splits the nodes of one chosen type into graph subsets, one subset for
 * each distinct string form of a chosen attribute's value. The type combo drives the attribute
 * combo's model, and the subset-type panel decides whether the Name attribute checkbox is enabled.
 * Everything is built and shown inside the constructor. On OK, actionPerformed reads the current
 * selections and groups the object ids. It then creates the subset type if needed, adds each
 * subset through the graph hierarchy and labels it when a Name attribute exists.
 */
package org.syritro.gui.swing.defaultbundle.dialog;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.defaultbundle.OIDMapKeyComboBoxModel;
import org.syritro.gui.swing.defaultbundle.OIDMapKeyListCellRenderer;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.panel.SelectOrCreateNodeTypePanel;
import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

public class CreateSubsetFromAttributeDialog extends JDialog implements ActionListener
{
    /**
     * Attribute name that is looked up on the subset type and, if asked, created there to hold
     * each subset's grouping value.
     */
    public static final String NAME = "Name";
    WorkspaceGraph graph;
    OkCancelPanel okCancelPanel = new OkCancelPanel("Create");
    JComboBox<Integer> typeComboBox = new JComboBox<Integer>();
    JComboBox<OIDMapKey> attributeComboBox = new JComboBox<OIDMapKey>();
    OIDMapKeyComboBoxModel attributeModel;

    private SelectOrCreateNodeTypePanel subsetTypePanel;

    private JCheckBox createSubsetNameAttributeCheckBox;

    /**
     * Gives true only when the checkbox is both enabled and ticked; a disabled box means the
     * subset type already has a Name attribute, so nothing should be created.
     */
    public boolean createNameAttribute()
    {
        if(createSubsetNameAttributeCheckBox.isEnabled() && createSubsetNameAttributeCheckBox.isSelected())
            return true;
        return false;
    }

    public CreateSubsetFromAttributeDialog(SwingFrame workspaceFrameService)
    {
        super(workspaceFrameService.getFrame(), "Create Subsets from Attribute");
        setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
        graph = workspaceFrameService.getCurrentGraphViewComponent().getWorkspaceGraph();
        GUIUtils.addAligned(this, new JLabel("Type: "), Component.LEFT_ALIGNMENT);

        TypeComboBoxModel typeModel = new TypeComboBoxModel(graph.getObservableGraph(), true, false, true, false);
        typeComboBox.setModel(typeModel);
        typeComboBox.setRenderer(new TypeListCellRenderer(graph.getObservableGraph(), ""));
        typeComboBox.addActionListener(this);
        GUIUtils.addAligned(this, typeComboBox, Component.LEFT_ALIGNMENT);

        attributeModel = new OIDMapKeyComboBoxModel(graph, true, false);
        // Seeds the attribute list from whichever type the combo shows first; later type changes
        // reset it in actionPerformed.
        attributeModel.addObjectType((Integer)typeComboBox.getSelectedItem());
        GUIUtils.addAligned(this, new JLabel("Attribute: "), Component.LEFT_ALIGNMENT);
        attributeComboBox.setModel(attributeModel);
        attributeComboBox.setRenderer(new OIDMapKeyListCellRenderer(graph.getObservableGraph(), ""));
        GUIUtils.addAligned(this, attributeComboBox, Component.LEFT_ALIGNMENT);

        subsetTypePanel = new SelectOrCreateNodeTypePanel(graph.getObservableGraph(), true);
        subsetTypePanel.attemptDefaultSelect("Subset", true);
        subsetTypePanel.addActionListener(this);
        GUIUtils.addAligned(this, subsetTypePanel, Component.LEFT_ALIGNMENT);

        createSubsetNameAttributeCheckBox = new JCheckBox("Create Name Attribute", true);
        GUIUtils.addAligned(getContentPane(), createSubsetNameAttributeCheckBox, Component.LEFT_ALIGNMENT);

        // Sets the checkbox's enabled state for the default subset type before the dialog is
        // shown.
        updateNameAttributeCheckBox();

        okCancelPanel.addActionListener(this);
        GUIUtils.addAligned(this, okCancelPanel, Component.LEFT_ALIGNMENT);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setModal(true);
        setSize(100, 100);
        pack();
        // The dialog is modal, so this call blocks and the constructor returns only after OK or
        // Cancel disposes the dialog.
        setVisible(true);
    }

    /**
     * Disables the checkbox when the selected subset type already has a Name attribute, so a
     * duplicate is not requested. An invalid type, meaning none exists yet, leaves it enabled
     * because selectOrCreate will make the type on OK.
     */
    private void updateNameAttributeCheckBox()
    {
        if(subsetTypePanel.select() != com.sparsity.sparksee.gdb.Type.InvalidType)
        {
            int attribute = graph.getObservableGraph().findAttribute(subsetTypePanel.select(), NAME);
            if(attribute == Attribute.InvalidAttribute)
            {
                createSubsetNameAttributeCheckBox.setEnabled(true);
            }
            else
            {
                createSubsetNameAttributeCheckBox.setEnabled(false);
            }
        }
        else
        {
            createSubsetNameAttributeCheckBox.setEnabled(true);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent)
    {
        if(actionEvent.getSource() == okCancelPanel.okButton)
        {
            int type = (Integer)typeComboBox.getSelectedItem();
            OIDMapKey attribute = (OIDMapKey)attributeComboBox.getSelectedItem();

            // Groups object ids by the string form of their attribute value; ids with no entry in
            // the map are skipped. For example ids 5, 6, 7 with values "a", "b", "a" give {"a"=[5,
            // 7], "b"=[6]}, which later becomes two subsets.
            Map<String, Set<Long>> names = new HashMap<String, Set<Long>>();
            Set<Long> oids = graph.getObservableGraph().select(type);
            for(long oid : oids)
            {
                Object entry = attribute.getMapEntry(graph.getObservableGraph(), graph.getDataCollection()).getMap().get(oid);
                if(entry != null)
                {
                    String name = entry.toString();
                    Set<Long> children = names.get(name);
                    if(children == null)
                        children = new HashSet<Long>();
                    children.add(oid);
                    names.put(name, children);
                }
            }
            //create subsets
            int subsetType = subsetTypePanel.selectOrCreate();
            if(createNameAttribute())
                graph.getObservableGraph().newAttribute(subsetType, NAME, DataType.String, AttributeKind.Basic);
            // Looked up after the optional creation so it finds either the new or an existing Name
            // attribute; if neither exists the subsets are created without a name.
            int nameAttribute = graph.getObservableGraph().findAttribute(subsetType, NAME);
            for(Map.Entry<String, Set<Long>> entry : names.entrySet())
            {
                long subsetOid = graph.getGraphHierarchy().addGraphSubset(entry.getValue(), subsetType);
                if(nameAttribute != Attribute.InvalidAttribute)
                {
                    Value nameValue = new Value();
                    nameValue.setString(entry.getKey());
                    graph.getObservableGraph().setAttribute(subsetOid, nameAttribute, nameValue);
                }
            }
            dispose();
        }
        else if(actionEvent.getSource() == okCancelPanel.cancelButton)
        {
            dispose();
        }
        else if(actionEvent.getSource() == typeComboBox)
        {
            // Attribute choices are replaced, not extended, so only attributes of the newly
            // selected type remain.
            attributeModel.removeAllObjectTypes();
            attributeModel.addObjectType((Integer)typeComboBox.getSelectedItem());
        }
        else if(actionEvent.getSource() == subsetTypePanel)
        {
            updateNameAttributeCheckBox();
        }
    }
}
