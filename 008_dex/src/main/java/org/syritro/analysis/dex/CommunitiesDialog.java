/*
 * Modeless Swing dialog that collects community search settings, writes them into the
 * CommunitiesOptions it was given and runs a CommunitiesSearch on the same graph. The constructor
 * builds and shows the window, so creating the object is all a caller does, and it returns without
 * waiting. Pressing Run calls run(), which reads every control, fills the options, runs and
 * outputs the search, closes it and disposes the dialog.
 */
package org.syritro.analysis.dex;

import com.sparsity.sparksee.gdb.EdgesDirection;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.ObjectsTextField;
import org.syritro.gui.swing.input.OIDUtilities;
import org.syritro.gui.swing.typedriventables.EdgeTypeDrivenTable;
import org.syritro.gui.swing.typedriventables.NodeTypeDrivenTable;
import org.syritro.gui.swing.typedriventables.TablePanel;
import org.syritro.workspace.WorkspaceGraph;

public class CommunitiesDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private WorkspaceGraph wg;
    private ObservableGraph og;

    private JComboBox<OutputType> outputCombo;
    private JTextField outputPrefix;
    private ObjectsTextField excludeObjectsText;

    private JPanel advancedPanel;
    private JPanel outputPanel;
    private NodeTypeDrivenTable nodeTypeTable;
    private EdgeTypeDrivenTable edgeTypeTable;

    private JButton runButton;

    private CommunitiesOptions options;

    private JSpinner minSizeSpinner;

    public CommunitiesDialog(WorkspaceGraph graph, CommunitiesOptions options) {

        setSize(new Dimension(400, 460));

        this.options = options;

        wg = graph;
        // The graph is dereferenced at once; the calling action is only enabled once a non-null
        // graph has been set.
        og = wg.getObservableGraph();

        setTitle("Communities search");

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        setAlwaysOnTop(true);

        Container container = getContentPane();
        container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));

        // Advanced panel

        advancedPanel = new JPanel();
        container.add(advancedPanel);

        advancedPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel advancedTopPanel = new JPanel();
        advancedTopPanel.add(new JLabel("Exclude Objects"));

        excludeObjectsText = new ObjectsTextField(og, true, true, false, false);
        advancedTopPanel.add(excludeObjectsText);
        advancedTopPanel.setLayout(new GridLayout(1, 2));

        advancedPanel.add(advancedTopPanel);

        JPanel advancedBottomPanel = new JPanel();

        nodeTypeTable = new NodeTypeDrivenTable(og, false, false);
        // New rows start with no valid node type selected.
        nodeTypeTable.setDefaultNewRow(new Object[] {com.sparsity.sparksee.gdb.Type.InvalidType});
        TablePanel ntp = new TablePanel(nodeTypeTable);
        ntp.setMaximumSize(new Dimension(400, 120));
        ntp.setBorder(BorderFactory.createTitledBorder("Limit To Node Types"));
        advancedBottomPanel.add(ntp);

        edgeTypeTable = new EdgeTypeDrivenTable(og, false, false);
        edgeTypeTable.addDirectionColumn();
        // Edge rows get a second column for direction, which defaults to Any; run reads it back as
        // column 1.
        edgeTypeTable.setDefaultNewRow(new Object[] {com.sparsity.sparksee.gdb.Type.InvalidType, EdgesDirection.Any});
        TablePanel etp = new TablePanel(edgeTypeTable);
        etp.setMaximumSize(new Dimension(400, 120));
        etp.setBorder(BorderFactory.createTitledBorder("Limit To Edge Types"));
        advancedBottomPanel.add(etp);
        advancedBottomPanel.setLayout(new BoxLayout(advancedBottomPanel, BoxLayout.Y_AXIS));
        advancedPanel.add(advancedBottomPanel);

        advancedPanel.setLayout(new BoxLayout(advancedPanel, BoxLayout.Y_AXIS));

        // Output

        outputPanel = new JPanel();
        container.add(outputPanel);

        outputPanel.add(new JLabel("Minimal Size"));
        // Starts at the options' current minimum (3 for fresh options) and allows 1 to 99 in steps
        // of 1. SpinnerNumberModel throws IllegalArgumentException if the start value lies outside
        // that range.
        SpinnerModel sm = new SpinnerNumberModel(options.getMinSize(), 1, 99, 1);
        minSizeSpinner = new JSpinner(sm);
        outputPanel.add(minSizeSpinner);

        outputPanel.add(new JLabel("Output Type"));

        outputCombo = new JComboBox<OutputType>(OutputType.values());
        // Preselects Attribute, matching the options default.
        outputCombo.setSelectedItem(OutputType.Attribute);
        outputPanel.add(outputCombo);

        outputPanel.add(new JLabel("Output Prefix"));
        outputPrefix = new JTextField();
        // Prefilled with the options' prefix, "Community" for fresh options. The search uses it as
        // the attribute or subset type name and appends a number when that name is taken.
        outputPrefix.setText(options.getOutputString());
        outputPanel.add(outputPrefix);

        // Three rows of label and control pairs: size, type and prefix.
        outputPanel.setLayout(new GridLayout(3, 2));
        outputPanel.setBorder(BorderFactory.createTitledBorder("Output Options"));

        runButton = new JButton("Run");
        runButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Called on the Swing event thread, so the window stays unresponsive until the
                // search and its output finish.
                run();
            }
        });
        container.add(runButton);

        setLocationRelativeTo(null);

        // Shown from the constructor, so the dialog is live as soon as it is created.
        setVisible(true);
    }

    /**
     * Copies the controls into options. Settings whose table or set is empty are not written, so
     * the options keep what they already hold, which is null for fresh options.
     */
    void run() {
        // Process the advanced settings
        Collection<Long> excluded = excludeObjectsText.getObjects();

        // An empty table leaves node types null, which the search treats as every node type.
        if (nodeTypeTable.getRowCount() > 0) {
            List<Integer> types = new ArrayList<Integer>();
            for (int i = 0; i < nodeTypeTable.getRowCount(); i++) {
                types.add(nodeTypeTable.getType(i));
            }
            options.setNodeTypes(types);
        }
        if (edgeTypeTable.getRowCount() > 0) {
            List<Integer> types = new ArrayList<Integer>();
            // Keyed by type. If a type appears in two rows, the later row's direction wins while
            // the type list holds the type twice.
            Map<Integer, EdgesDirection> directionMap = new HashMap<Integer, EdgesDirection>();
            for (int i = 0; i < edgeTypeTable.getRowCount(); i++) {
                int type = edgeTypeTable.getType(i);
                EdgesDirection direction = (EdgesDirection) edgeTypeTable.getValueAt(i, 1);
                types.add(type);
                directionMap.put(type, direction);
            }
            options.setEdgeTypes(types, directionMap);
        }
        // The single exclude field's oids are split into edges and nodes; each set is stored only
        // when non-empty, so null still means none.
        Set<Long> exEdges = OIDUtilities.getEdgeSet(excluded, og);
        if (!exEdges.isEmpty()) {
            options.setExcludeEdges(exEdges);
        }
        Set<Long> exNodes = OIDUtilities.getNodeSet(excluded, og);
        if (!exNodes.isEmpty()) {
            options.setExcludeNodes(exNodes);
        }
        // Output settings
        options.setMinSize((Integer)minSizeSpinner.getValue());
        options.setOutputType((OutputType)outputCombo.getSelectedItem());
        options.setOutputString(outputPrefix.getText());

        // Execute the communities search
        CommunitiesSearch search = new CommunitiesSearch(wg, options);
        // dispose follows only when run and output return normally; an exception from either skips
        // it and leaves the dialog open.
        try {
            search.run();
            search.output();
        } finally {
            // close declares IOException, and run() declares no checked exceptions, so it is
            // caught and logged here.
            try {
                search.close();
            } catch (IOException e) {
                System.err.println(this.getClass() + ". Closing search failed");
                e.printStackTrace();
            }
        }
        // Close this dialog
        dispose();
    }
}
