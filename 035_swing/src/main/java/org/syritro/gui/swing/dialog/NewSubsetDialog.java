/*
 * Asks the user for the node type of a new graph subset, and newDialog turns the answer into a
 * subset of the given oids. The constructor builds a type chooser, two check boxes and an
 * OK/Cancel row, and because the dialog is modal it returns only after the dialog closes.
 * parentType carries the outcome: the type from selectOrCreate on Create, or Type.InvalidType on
 * Cancel or window close. newDialog then adds the subset to the hierarchy, optionally defines a
 * string Name attribute on that type, and optionally opens DefaultAttributesDialog for the new
 * subset.
 */
package org.syritro.gui.swing.dialog;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Type;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.panel.SelectOrCreateNodeTypePanel;
import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.workspace.WorkspaceGraph;

public class NewSubsetDialog extends JDialog implements ActionListener {

    /* CONSTANTS */
    public static final String NAME = "Name";
    /* VARIABLES */
    public int parentType;

    /* DIALOG */
    private SelectOrCreateNodeTypePanel subsetTypePanel;
    private JCheckBox createSubsetNameAttributeCheckBox;
    private JCheckBox setAttributesCheckBox;
    private OkCancelPanel okCancelPanel;    
    ObservableGraph graph;

    public NewSubsetDialog(SwingFrame workspaceFrame, WorkspaceGraph workspaceGraph) {

        super(workspaceFrame.getFrame(), true);
        this.setTitle("Creating Subset");

       

        this.setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

        this.graph = workspaceGraph.getObservableGraph();

        /* PARENT TYPE */
        GUIUtils.addAligned(getContentPane(), new JLabel("Parent Type: "), JLabel.LEFT_ALIGNMENT);
        subsetTypePanel = new SelectOrCreateNodeTypePanel(graph, true);
        subsetTypePanel.attemptDefaultSelect("Subset", true);
        subsetTypePanel.addActionListener(this);
        GUIUtils.addAligned(getContentPane(), subsetTypePanel, JLabel.LEFT_ALIGNMENT);

        /* NAME ATTRIBUTE */
        createSubsetNameAttributeCheckBox = new JCheckBox("Create Name Attribute", true);
        GUIUtils.addAligned(getContentPane(), createSubsetNameAttributeCheckBox, JLabel.LEFT_ALIGNMENT);

        setAttributesCheckBox = new JCheckBox("Set Attributes", true);
        GUIUtils.addAligned(getContentPane(), setAttributesCheckBox, JLabel.LEFT_ALIGNMENT);

        // This runs once after both panels exist, so the name check box matches the
        // default-selected type before any change event arrives.
        updateNameAttributeCheckBox();

        okCancelPanel = new OkCancelPanel("Create");
        okCancelPanel.addActionListener(this);

        GUIUtils.addAligned(getContentPane(), okCancelPanel, JLabel.LEFT_ALIGNMENT);

        // Closing via the title bar bypasses both buttons and cancels, as Cancel does.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                parentType = com.sparsity.sparksee.gdb.Type.InvalidType;
            }
        });
        this.setAlwaysOnTop(true);
        this.setModal(true);
        this.setSize(100, 100);
        this.pack();
        this.setLocationRelativeTo(workspaceFrame.getFrame());
        this.setVisible(true);

    }

    /**
     * The box counts only while it is enabled. updateNameAttributeCheckBox disables it when the
     * chosen type already has a Name attribute, so newDialog then skips creating one.
     */
    public boolean createNameAttribute() {

        if (createSubsetNameAttributeCheckBox.isEnabled() && createSubsetNameAttributeCheckBox.isSelected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enables the name box when no type is selected, or when findAttribute returns
     * InvalidAttribute for Name on the selected type, and disables it otherwise.
     */
    private void updateNameAttributeCheckBox() {
        
        if (subsetTypePanel.select() != com.sparsity.sparksee.gdb.Type.InvalidType) {
            int attribute = graph.findAttribute(subsetTypePanel.select(), NAME);

            if (attribute == Attribute.InvalidAttribute) {
                createSubsetNameAttributeCheckBox.setEnabled(true);
            } else {
                createSubsetNameAttributeCheckBox.setEnabled(false);
            }

        } else {
            createSubsetNameAttributeCheckBox.setEnabled(true);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == subsetTypePanel) {
            parentType = subsetTypePanel.select();
            updateNameAttributeCheckBox();
        } else if (e.getSource() == okCancelPanel.okButton) {
            submitAction();
        } else if (e.getSource() == okCancelPanel.cancelButton) {
            parentType = com.sparsity.sparksee.gdb.Type.InvalidType;
            this.dispose();
        }
    }

    private void submitAction() {

        // selectOrCreate may create a new node type, and its id becomes parentType for newDialog
        // to read after the constructor returns.
        parentType = subsetTypePanel.selectOrCreate();
        this.dispose();
    }

    public boolean setDefaultAttributes() {
        return setAttributesCheckBox.isSelected();
    }

    public static long newDialog(SwingFrame swingFrame, GraphView view, Set<Long> oids) {

        WorkspaceGraph graph = view.getWorkspaceGraph();

        NewSubsetDialog subsetNameDialog = new NewSubsetDialog(swingFrame, graph);

        // This is reached only after the modal dialog has closed. InvalidType here means Cancel or
        // window close, and in that case no subset is made.
        if (subsetNameDialog.parentType != com.sparsity.sparksee.gdb.Type.InvalidType) {

            long graphSubset = graph.getGraphHierarchy().addGraphSubset(oids, subsetNameDialog.parentType);

            if (subsetNameDialog.createNameAttribute()) {

                // The Name attribute is defined on the parent type itself, after the subset has
                // been added.
                graph.getObservableGraph().newAttribute(subsetNameDialog.parentType, NAME, DataType.String, AttributeKind.Basic);
            }

            if (subsetNameDialog.setDefaultAttributes()) {
                new DefaultAttributesDialog(swingFrame.getFrame(), graph, graphSubset);
            }

            return graphSubset;
        }
        else{
            // Objects.InvalidOID tells the caller that no subset was created.
            return Objects.InvalidOID;
        }

    }
}
