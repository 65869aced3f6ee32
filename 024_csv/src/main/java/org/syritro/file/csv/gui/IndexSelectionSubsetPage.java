/*
 * A wizard page where the user picks a parent subset type and attribute and a child node type and
 * attribute for a delimited text import, shown above a preview of the file. The page serves as its
 * own preview panel's FilePreviewPanelProvider, passing the shared DelimitedTxtSubsetDialog's
 * preview lines, colours and column headers through to it. Events from the dialog's column header
 * combo boxes and from both selector panels arrive at actionPerformed, which refreshes the header
 * listeners and asks the wizard to revalidate. validateControls stores the first problem it finds
 * in errorMessage. Callers read the chosen type and attribute ids through the select and
 * selectOrCreate methods.
 */
package org.syritro.file.csv.gui;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.StringList;
import com.sparsity.sparksee.gdb.Type;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.syritro.file.csv.DelimitedTxtDialog;
import org.syritro.file.csv.DelimitedTxtSubsetDialog;
import org.syritro.gui.swing.frame.WizardPage;

/**
 * This page is where the data set is configured.
 */
public class IndexSelectionSubsetPage extends WizardPage implements ActionListener, Observer, FilePreviewPanelProvider {

    DelimitedTxtSubsetDialog dialog;
    FilePreviewPanel filePreviewPanel;
    JLabel parentLabel;
    AttributeSelectorPanel parentPanel;
    JLabel childLabel;
    AttributeSelectorPanel childPanel;
    JPanel objectSettingsPanel;

    public IndexSelectionSubsetPage(DelimitedTxtSubsetDialog dialog) {
        super();
        this.dialog = dialog;
        // The preview panel gets its lines, colours and header components from this page's
        // provider methods, which forward to the dialog.
        filePreviewPanel = new FilePreviewPanel(this);
        setLayout(new BorderLayout());

        objectSettingsPanel = new JPanel();
        objectSettingsPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.ipadx = 8;
        c.ipady = 8;
        // The parent side works on ColumnType.SUBSET columns and the child side on ColumnType.NODE
        // columns; both read the dialog's observable graph.
        parentPanel = new AttributeSelectorPanel(dialog.getGraph().getObservableGraph(), ColumnType.SUBSET, true, true);
        parentPanel.addActionListener(this);
        parentPanel.setBorder(BorderFactory.createLineBorder(DelimitedTxtDialog.HEAD_COLOR));
        // String is preset as the attribute data type here, and again for the child panel below.
        parentPanel.attributePanel.dataTypeComboBox.setSelectedItem(DataType.String);

        parentLabel = new JLabel("Parent");
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        objectSettingsPanel.add(parentLabel, c);
        c.gridy = 1;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        objectSettingsPanel.add(parentPanel, c);

        childPanel = new AttributeSelectorPanel(dialog.getGraph().getObservableGraph(), ColumnType.NODE, true, false);
        childPanel.addActionListener(this);
        childPanel.setBorder(BorderFactory.createLineBorder(DelimitedTxtDialog.TAIL_COLOR));
        childPanel.attributePanel.dataTypeComboBox.setSelectedItem(DataType.String);

        c.insets = new Insets(0, 0, 0, 0);
        childLabel = new JLabel("Child");
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.LINE_START;
        objectSettingsPanel.add(childLabel, c);
        c.gridx = 1;
        c.gridy = 1;
        // The child panel spans two grid columns starting at column 1, while its label above spans
        // only one.
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        objectSettingsPanel.add(childPanel, c);

        add(objectSettingsPanel, BorderLayout.NORTH);
        add(filePreviewPanel, BorderLayout.CENTER);
        // errorMessage is computed here, before init makes its default selections; init then
        // refreshes the components and, if a wizard is set, revalidates through it.
        validateControls();
        init();
    }

    /**
     * Selects the default object types and attributes for the parent and child panels.
     */
    public void init() {

        parentPanel.objectTypePanel.setShowInvalid(true);
        // The parent panel tries to default to a type named "Subset" and shows invalid entries;
        // the child panel below tries "Node" and hides them.
        parentPanel.objectTypePanel.attemptDefaultSelect("Subset", true);
        // This must follow attemptDefaultSelect, because the attribute list is filled from
        // whatever type the object type panel now selects.
        parentPanel.attributePanel.setObjectType(parentPanel.objectTypePanel.select());
        parentPanel.attributePanel.setShowInvalid(true);

        childPanel.objectTypePanel.setShowInvalid(false);
        childPanel.objectTypePanel.attemptDefaultSelect("Node", false);
        childPanel.attributePanel.setShowInvalid(false);

        childPanel.attributePanel.setObjectType(childPanel.objectTypePanel.select());
        
        updateComponents();
        // When wizard is null, only the components are refreshed.
        if (wizard != null) {
            wizard.validateControls();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // A JComboBox source is treated as a column header combo: its parent is cast to
        // IndexSelectionSubsetHeader and handles the event first, so the header is updated before
        // the page refreshes and revalidates.
        if (e.getSource() instanceof JComboBox) {
            IndexSelectionSubsetHeader indexSelectionHeader = (IndexSelectionSubsetHeader) ((JComboBox) e.getSource()).getParent();
            indexSelectionHeader.actionPerformed(e);
        }
        updateComponents();
        if (wizard != null) {
            wizard.validateControls();
        }
    }

    @Override
    public void validate() {
        // The preview is rebuilt from the dialog's current state before Swing lays out the page.
        filePreviewPanel.previewUpdate();
        super.validate();
    }

    public void validateControls() {
        // Checks run in a fixed order and stop at the first failure: child column, child controls,
        // parent column, parent controls; a null errorMessage means the page is valid. A column
        // index of -1 means none is chosen, so with both unset the message is "No Child Column
        // selected".
        errorMessage = null;
        if (dialog.getChildIndexColumn() == -1) {
            errorMessage = "No Child Column selected";
            return;
        }
        String childValid = childPanel.areControlsValid();
        if (childValid != null) {
            errorMessage = "Child " + childValid;
            return;
        }
        if (dialog.getIndexColumn() == -1) {
            errorMessage = "No Parent Column selected";
            return;
        }
        String parentValid = parentPanel.areControlsValid();
        if (parentValid != null) {
            errorMessage = "Parent " + parentValid;
            return;
        }
    }

    public void updateComponents() {
        // Removing before adding keeps one registration per header combo, so repeated calls never
        // make the page receive the same event twice.
        for (int i = 0; i < dialog.indexSelectionHeader.length; i++) {
            dialog.indexSelectionHeader[i].comboBox.removeActionListener(this);
            dialog.indexSelectionHeader[i].comboBox.addActionListener(this);
        }
        childPanel.repaint();
        parentPanel.repaint();
    }

    public int selectOrCreateParentType() {
        return parentPanel.objectTypePanel.selectOrCreate(dialog.getGraph().getObservableGraph());
    }

    public int selectParentType() {
        return parentPanel.objectTypePanel.select();
    }

    public int selectChildType() {
        return childPanel.objectTypePanel.select();
    }

    public int selectOrCreateParentAttribute(int objectType) {

        // We then try to select or create an attribute that relates to the chosen objectType
        if (parentPanel.attributePanel.select() == Attribute.InvalidAttribute) {
            // Reached only when no parent attribute is selected; the assert runs only with
            // assertions enabled, so callers must pass a valid type. The attribute panel is then
            // pointed at the graph and this type before selectOrCreate.
            assert objectType != Type.InvalidType;
            parentPanel.attributePanel.setGraph(dialog.getGraph().getObservableGraph());
            parentPanel.attributePanel.setObjectType(objectType);
        }
        return parentPanel.attributePanel.selectOrCreate(dialog.getGraph().getObservableGraph());

    }

    public int selectParentAttribute() {
        return parentPanel.attributePanel.select();
    }

    public int selectChildAttribute() {
        return childPanel.attributePanel.select();
    }

    public void previewUpdate() {
        updateComponents();
        filePreviewPanel.previewUpdate();
    }

    @Override
    public void update(Observable o, Object arg) {
        updateComponents();
    }

    @Override
    public StringList[] getPreviewLines() {
        // Returns the dialog's array itself, so changes made through it show in the dialog.
        return dialog.previewLine;
    }

    @Override
    public int getNameLine() {
        return dialog.getNameLine();
    }

    @Override
    public int getHeaderLines() {
        return dialog.getHeaderLines();
    }

    @Override
    public Color getHeaderColor() {
        return dialog.getHeaderColor();
    }

    @Override
    public Color getColor(int column) {
        return dialog.getColor(column);
    }

    @Override
    public Component getHeaderComponent(int column) {
        // The column index goes straight into the header array and must be within its bounds.
        return dialog.indexSelectionHeader[column];
    }

    @Override
    public void reparse() {
    }
}
