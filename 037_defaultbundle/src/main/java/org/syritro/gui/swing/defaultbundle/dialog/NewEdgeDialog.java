/*
 * Shows a modal dialog that creates edges among the nodes selected in the current view. An edge
 * type is chosen from a combo. A NewEdgeMatrixPanel built from the selected nodes maps its
 * checkboxes to pairs of object ids, and the toggle buttons flip those checkboxes. On Add, every
 * ticked checkbox becomes a potential edge of the chosen type, and all of them are passed to the
 * graph in one newEdges call.
 */
package org.syritro.gui.swing.defaultbundle.dialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.WorkspaceGraph;

public class NewEdgeDialog extends JDialog implements ActionListener
{
    private SwingFrame workspaceFrame;
    private JComboBox<Integer> edgeTypes = new JComboBox<Integer>();
    private JButton toggleAll = new JButton("Toggle All");
    private JButton toggleLoops = new JButton("Toggle Loops");
    private NewEdgeMatrixPanel edgeMatrixPanel;
    OkCancelPanel okCancelPanel = new OkCancelPanel("Add");

    /**
     * Rebuilds the combo model from the current graph's edge types and selects the first;
     * selecting index 0 needs at least one edge type, which the constructor ensures before calling
     * it.
     */
    public void updateEdgeTypes()
    {
        edgeTypes.removeAllItems();
        ObservableGraph g = workspaceFrame.getCurrentGraphViewComponent().getWorkspaceGraph().getObservableGraph();

        edgeTypes.setModel(new TypeComboBoxModel(g, false, false, false, true));
        edgeTypes.setRenderer(new TypeListCellRenderer(g, ""));
        edgeTypes.setSelectedIndex(0);
    }

    public NewEdgeDialog(SwingFrame workspaceFrame)
    {
        super(workspaceFrame.getFrame(), "Add New Edge");
        this.workspaceFrame = workspaceFrame;
        WorkspaceGraph g = workspaceFrame.getCurrentGraphViewComponent().getWorkspaceGraph();
        setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

        GUIUtils.addAligned(getContentPane(), new JLabel("Edge Type:"), Component.LEFT_ALIGNMENT);
        // With no edge types, a dialog to create one is opened first; if there are still none
        // afterwards the constructor returns early, so this dialog is never shown and
        // edgeMatrixPanel stays null.
        if(g.getObservableGraph().findEdgeTypes().count() == 0)
        {
            new NewEdgeTypeDialog(workspaceFrame, g.getObservableGraph(), "");
            if(g.getObservableGraph().findEdgeTypes().count() == 0)
                return;
        }
        updateEdgeTypes();
        GUIUtils.addAligned(getContentPane(), edgeTypes, Component.LEFT_ALIGNMENT);

        // The current view is cast to ObjectsSelectorView, and the node vector of its selected
        // objects is handed to the matrix panel.
        edgeMatrixPanel = new NewEdgeMatrixPanel((ObjectsSelectorView)workspaceFrame.getCurrentGraphViewComponent(),
                ((ObjectsSelectorView)workspaceFrame.getCurrentGraphViewComponent()).getSelectedObjects().nodeVector());
        toggleAll.addActionListener(this);
        GUIUtils.addAligned(getContentPane(), toggleAll, Component.LEFT_ALIGNMENT);
        toggleLoops.addActionListener(this);
        GUIUtils.addAligned(getContentPane(), toggleLoops, Component.LEFT_ALIGNMENT);
        GUIUtils.addAligned(getContentPane(), new JScrollPane(edgeMatrixPanel), Component.LEFT_ALIGNMENT);

        okCancelPanel.addActionListener(this);
        okCancelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(okCancelPanel);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setModal(true);
        pack();
        setSize(300, getSize().height);
        setLocationRelativeTo(Frame.getFrames()[0]);
        // Modal, so the constructor blocks until Add or Cancel disposes the dialog.
        setVisible(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        GraphView view = workspaceFrame.getCurrentGraphViewComponent();
        ObservableGraph g = workspaceFrame.getCurrentGraphViewComponent().getWorkspaceGraph().getObservableGraph();
        if(e.getSource() == okCancelPanel.okButton)
        {
            int type = (Integer)edgeTypes.getSelectedItem();
            if(view != null && view instanceof ObjectsSelectorView)
            {
                List<ObservableGraph.PotentialEdge> potentialEdges = new ArrayList<ObservableGraph.PotentialEdge>();
                // Each checkbox maps to a two-element id array; the first and second ids become
                // the two ends of the potential edge, in that order.
                for(Map.Entry<JCheckBox, long[]> entry : edgeMatrixPanel.buttonToPathEdges.entrySet())
                {
                    if(entry.getKey().isSelected())
                    {
                        potentialEdges.add(g.new PotentialEdge(type, entry.getValue()[0], entry.getValue()[1]));
                    }
                }
                // All ticked pairs are sent in one batch; with none ticked the list passed is
                // empty.
                g.newEdges(potentialEdges);
            }
            dispose();
        }
        else if(e.getSource() == okCancelPanel.cancelButton)
        {
            dispose();
        }
        else if(e.getSource() == toggleAll)
        {
            edgeMatrixPanel.toggleAll();
        }
        else if(e.getSource() == toggleLoops)
        {
            edgeMatrixPanel.toggleLoops();
        }
    }
}
