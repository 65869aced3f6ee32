/*
 * A panel of radio buttons that picks the import mode, plus a depth spinner and incoming and
 * outgoing check boxes that are enabled only for the by-depth mode. Each radio click writes the
 * mode to the dialog, updates which depth controls are enabled, and then notifies the
 * ActionListeners registered on the panel. Spinner changes notify the same listeners without
 * changing the mode. Options that need existing graph content are hidden when the graph is null or
 * has no nodes or edges.
 */
package org.syritro.file.csv.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.syritro.file.csv.DelimitedTxtDialog;
import org.syritro.file.csv.DelimitedTxtMode;

@SuppressWarnings("serial")
public class ModePanel extends JPanel implements ActionListener, ChangeListener, Observer {

    /**
     * All five radio buttons share one ButtonGroup, so at most one of them is selected.
     */
    private JRadioButton IMPORT_ALL_NODES;
    private JRadioButton IMPORT_NODE_ATTRIBUTES;
    private JRadioButton IMPORT_ALL_EDGES;
    private JRadioButton IMPORT_EDGE_ATTRIBUTES;
    private JRadioButton IMPORT_EDGES_BY_DEPTH;
    private JSpinner depthSpinner;
    private JCheckBox includeIncoming;
    private JCheckBox includeOutgoing;
    DelimitedTxtDialog dialog;

    public ModePanel(DelimitedTxtDialog settings) {
        super();

        setLayout(new GridBagLayout());

        dialog = settings;

        IMPORT_ALL_NODES = new JRadioButton("Load new nodes");
        IMPORT_NODE_ATTRIBUTES = new JRadioButton("Import node attributes");
        IMPORT_ALL_EDGES = new JRadioButton("Load new nodes and edges");
        IMPORT_EDGE_ATTRIBUTES = new JRadioButton("Import edge attributes");
        IMPORT_EDGES_BY_DEPTH = new JRadioButton("Load new nodes and edges by depth");
        IMPORT_ALL_NODES.addActionListener(this);
        IMPORT_NODE_ATTRIBUTES.addActionListener(this);
        IMPORT_ALL_EDGES.addActionListener(this);
        IMPORT_EDGE_ATTRIBUTES.addActionListener(this);
        IMPORT_EDGES_BY_DEPTH.addActionListener(this);

        depthSpinner
                = new JSpinner(new SpinnerNumberModel(1, 0, Integer.MAX_VALUE, 1));
        includeIncoming = new JCheckBox("Include Incoming Edges", true);
        includeOutgoing = new JCheckBox("Include Outgoing Edges", true);

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(IMPORT_ALL_NODES);
        buttonGroup.add(IMPORT_NODE_ATTRIBUTES);
        buttonGroup.add(IMPORT_ALL_EDGES);
        buttonGroup.add(IMPORT_EDGE_ATTRIBUTES);
        buttonGroup.add(IMPORT_EDGES_BY_DEPTH);
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.LINE_START;
        c.gridwidth = 3;
        c.gridx = 0;
        c.gridy = 0;
        this.add(IMPORT_ALL_NODES, c);
        c.gridy = 1;
        this.add(IMPORT_ALL_EDGES, c);
        JSeparator separator;

        // The separator is created here but added at row 5, below the depth options.
        separator = new JSeparator();
        c.gridy = 2;
        this.add(IMPORT_EDGES_BY_DEPTH, c);

        // A 16-pixel strut at column 0 spanning rows 3 and 4 indents the spinner under the
        // by-depth option; the two check boxes stack in column 2 on rows 3 and 4.
        c.gridwidth = 1;
        c.gridheight = 2;
        c.gridx = 0;
        c.gridy = 3;
        this.add(Box.createHorizontalStrut(16), c);
        c.gridx = 1;
        this.add(depthSpinner, c);
        c.gridheight = 1;
        c.gridx = 2;
        this.add(includeIncoming, c);
        c.gridy = 4;

        this.add(includeOutgoing, c);
        c.gridwidth = 3;
        c.gridx = 0;
        c.gridy = 5;
        this.add(separator, c);
        c.gridy = 6;
        this.add(IMPORT_NODE_ATTRIBUTES, c);
        c.gridy = 7;
        this.add(IMPORT_EDGE_ATTRIBUTES, c);

        // The short-circuit || avoids calling getObservableGraph on a null graph. With no nodes,
        // node attribute import and all depth controls are hidden; with no edges, edge attribute
        // import is hidden.
        if (settings.getGraph() == null
                || (settings.getGraph().getObservableGraph()).countNodes() == 0) {
            IMPORT_NODE_ATTRIBUTES.setVisible(false);
            IMPORT_EDGES_BY_DEPTH.setVisible(false);
            depthSpinner.setVisible(false);
            includeIncoming.setVisible(false);
            includeOutgoing.setVisible(false);
        }
        if (settings.getGraph() == null
                || (settings.getGraph().getObservableGraph()).countEdges() == 0) {
            IMPORT_EDGE_ATTRIBUTES.setVisible(false);
        }

        // setSelected fires no ActionEvent, so dialog.setMode is not called here;
        // updateDepthEnabled is called directly to disable the depth controls for this default.
        IMPORT_ALL_EDGES.setSelected(true);
        updateDepthEnabled();
        depthSpinner.addChangeListener(this);
    }

    public void addActionListener(ActionListener l) {
        // Listeners are kept in JComponent's inherited listenerList, so no separate field is
        // needed.
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The mode is written to the dialog before listeners run, so they see the new mode there.
        dialog.setMode(this.getMode());
        updateDepthEnabled();
        for (ActionListener actionListener : listenerList.getListeners(ActionListener.class)) {
            // Every notification carries this panel as its source, id 0 and the same command
            // string, so listeners cannot tell the events apart by command.
            actionListener.actionPerformed(new ActionEvent(this, 0, "Hodor."));
        }
    }

    private void updateDepthEnabled() {

        // The depth controls stay visible in the other modes but are disabled there.
        depthSpinner.setEnabled(this.getMode() == DelimitedTxtMode.IMPORT_EDGES_BY_DEPTH);
        includeIncoming.setEnabled(this.getMode() == DelimitedTxtMode.IMPORT_EDGES_BY_DEPTH);
        includeOutgoing.setEnabled(this.getMode() == DelimitedTxtMode.IMPORT_EDGES_BY_DEPTH);
    }

    @Override
    public void update(Observable o, Object arg) {

        updateDepthEnabled();
    }

    public int getSearchDepth() {
        // The value is an Integer because the model was built from int arguments.
        return (Integer) depthSpinner.getValue();
    }

    public boolean includeIncoming() {
        return includeIncoming.isSelected();
    }

    public boolean includeOutgoing() {

        return includeOutgoing.isSelected();

    }

    /**
     * Buttons are checked in a fixed order; null comes back only if none is selected.
     */
    public DelimitedTxtMode getMode() {
        if (IMPORT_ALL_NODES.isSelected()) {
            return DelimitedTxtMode.IMPORT_ALL_NODES;
        } else if (IMPORT_ALL_EDGES.isSelected()) {
            return DelimitedTxtMode.IMPORT_ALL_EDGES;
        } else if (IMPORT_EDGES_BY_DEPTH.isSelected()) {
            return DelimitedTxtMode.IMPORT_EDGES_BY_DEPTH;
        } else if (IMPORT_EDGE_ATTRIBUTES.isSelected()) {
            return DelimitedTxtMode.IMPORT_EDGE_ATTRIBUTES;
        } else if (IMPORT_NODE_ATTRIBUTES.isSelected()) {
            return DelimitedTxtMode.IMPORT_NODE_ATTRIBUTES;
        }
        return null;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // A spinner change notifies listeners without calling dialog.setMode, so the mode stays
        // the same.
        for (ActionListener actionListener : listenerList.getListeners(ActionListener.class)) {
            actionListener.actionPerformed(new ActionEvent(this, 0, "Hodor."));
        }
    }
}
