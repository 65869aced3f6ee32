/*
 * Shows every subset of the workspace graph in a table on the left. The right side holds the
 * settings editor for the first selected row, or an empty panel when nothing is selected. Two
 * header buttons switch the attractor on or off for all selected subsets at once. Every selection
 * change and button press rebuilds the right side, so the editor reflects the layout's current
 * settings for that subset.
 */
package org.syritro.layout.attractor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.syritro.gui.swing.defaultbundle.AllSubsetList;
import org.syritro.gui.swing.defaultbundle.table.MapDBTable;
import org.syritro.gui.swing.defaultbundle.table.ObjectsTableModel;
import org.syritro.gui.swing.defaultbundle.table.SortedObjectTableMouseListener;

public class AttractorLayoutPanel extends JPanel implements ListSelectionListener, ActionListener {

    AttractorLayout layout;
    public JButton activateButton;
    public JButton deactivateButton;
    public JTable parentTable;
    public ObjectsTableModel parentTableModel;
    SortedObjectTableMouseListener parentMouseListener;
    JSplitPane splitPane;


    public AttractorLayoutPanel(AttractorLayout layout) {
        this.layout = layout;
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setResizeWeight(0.5);

        // The table model is built from the layout's workspace graph, so the layout must already
        // have one when the panel is constructed.
        parentTable = new MapDBTable();

        AllSubsetList subsetList = new AllSubsetList(layout.getWorkspaceGraph(), null);

        parentTableModel = new ObjectsTableModel(layout.getWorkspaceGraph(), subsetList);
        parentTable.removeMouseListener(parentMouseListener);
        parentTable.setModel(parentTableModel);
        parentTable.getSelectionModel().addListSelectionListener(this);

        parentMouseListener = new SortedObjectTableMouseListener();
        parentMouseListener.setTable(parentTable);

        setLayout(new BorderLayout());

        splitPane.setLeftComponent(new JScrollPane(parentTable));

        // Fills the right pane once at start; with no row selected yet, it gets an empty panel.
        updateSplitPane();

        JPanel headerPanel = new JPanel();

        FlowLayout headLayout = new FlowLayout(FlowLayout.TRAILING);
        headLayout.setVgap(1);
        headerPanel.setLayout(headLayout);

        activateButton = new JButton("Activated Selected");
        activateButton.addActionListener(this);
        deactivateButton = new JButton("Deactivate Selected");
        deactivateButton.addActionListener(this);

        headerPanel.add(activateButton);
        headerPanel.add(deactivateButton);

        add(headerPanel, BorderLayout.NORTH);
        add(splitPane, BorderLayout.CENTER);

    }

    private void updateSplitPane() {
        // getSelectedRow gives the lowest selected index, so with several rows selected the editor
        // shows the first one.
        int selectedRow = parentTable.getSelectedRow();
        if (selectedRow != -1) {
            Long oid = parentTableModel.getOid(selectedRow);
            // A new editor on each call, so it loads the stored settings fresh instead of keeping
            // old spinner values.
            splitPane.setRightComponent(new SubsetSettingsPanel(layout, oid));
        } else {
            splitPane.setRightComponent(new JPanel());
        }
    }

    public void valueChanged(ListSelectionEvent event) {
        updateSplitPane();

    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == activateButton) {
            for (int selectedRow : parentTable.getSelectedRows()) {
                if (selectedRow != -1) {
                    Long oid = parentTableModel.getOid(selectedRow);
                    // setActive creates settings for subsets that have none, so activation always
                    // leaves an entry in the layout.
                    layout.setActive(oid, true);
                }
            }

        } else if (event.getSource() == deactivateButton) {
            for (int selectedRow : parentTable.getSelectedRows()) {
                if (selectedRow != -1) {
                    Long oid = parentTableModel.getOid(selectedRow);

                    // Deactivation only changes subsets that already have settings; subsets never
                    // activated stay without an entry and already count as inactive.
                    SubsetSettings settings = layout.getSettings(oid);
                    if (settings != null) {
                        settings.setActive(false);
                        layout.setSettings(oid, settings);
                    }
                }
            }

        }
        // Rebuilt after either button so the open editor shows the changed active state.
        updateSplitPane();

    }

}
