/*
 * Lets the user pick an attribute of the view's graph and shows its statistics below the picker.
 * The constructor fills the combo box with the attributes of every type the graph reports and
 * preselects the first one. The Calculate button then calls executeSearch, which builds a
 * StatisticsWrapper and swaps a new StatisticsPanel into the centre of the layout.
 */
package org.syritro.analysis.swing.statistics;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.view.GraphView;

public class AttributeStatisticsFinderPanel extends JPanel implements ActionListener {

    GraphView graphView;
    JPopupMenu transferMenu = new JPopupMenu();
    JButton calculateButton = new JButton("Calculate");
    JComboBox<Integer> attributeComboBox;
    JMenuItem addToSelectionButton = new JMenuItem("Add to Selection");
    JMenuItem replaceSelectionButton = new JMenuItem("Replace Selection");
    JScrollPane currentScrollPane = null;

    public AttributeStatisticsFinderPanel(GraphView graphView) {
        this.graphView = graphView;
        setLayout(new BorderLayout());

        AttributeComboBoxModel comboBoxModel
                = new AttributeComboBoxModel(
                graphView.getWorkspaceGraph().getObservableGraph(), true, false);

        for (int objectType
                : graphView.getWorkspaceGraph().getObservableGraph().findTypes()) {
            comboBoxModel.addObjectType(objectType);
        }

        // The items are attribute ids held as Integers, drawn by the attribute cell renderer.
        attributeComboBox = new JComboBox<>();
        attributeComboBox.setModel(comboBoxModel);
        attributeComboBox.setRenderer(new AttributeListCellRenderer(
                graphView.getWorkspaceGraph().getObservableGraph(), null));

        // With no attributes the box stays unselected, and executeSearch then returns without
        // doing anything because the selected index is -1.
        if (attributeComboBox.getItemCount() > 0) {
            attributeComboBox.setSelectedIndex(0);
        }

        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BorderLayout());
        controlPanel.add(attributeComboBox, BorderLayout.CENTER);
        controlPanel.add(calculateButton, BorderLayout.EAST);
        calculateButton.addActionListener(this);
        add(controlPanel, BorderLayout.NORTH);
    }

    /**
     * Runs on the event dispatch thread when Calculate is clicked, so the calculation finishes
     * before the panel updates. An id equal to InvalidAttribute is skipped.
     */
    private void executeSearch() {
        if (attributeComboBox.getSelectedIndex() != -1) {
            int attribute = (Integer) attributeComboBox.getSelectedItem();
            if (attribute != Attribute.InvalidAttribute) {

                try {
                    Attribute attributeData
                            = graphView.getWorkspaceGraph().getObservableGraph().getAttribute(
                            attribute);

                    graphView.getWorkspaceGraph().getLogger().info("Attribute Statistics started calculations for " + attributeData.getName());

                    StatisticsWrapper statistics = null;
                    // A Basic attribute gets a wrapper built from the graph and the attribute id.
                    // Every other kind uses the statistics the graph itself returns for the
                    // attribute, with false as the second argument.
                    if (attributeData.getKind()
                            == AttributeKind.Basic) {
                        statistics
                                = new StatisticsWrapper(
                                graphView.getWorkspaceGraph().getObservableGraph(), attribute);
                    } else {
                        statistics
                                = new StatisticsWrapper(
                                graphView.getWorkspaceGraph().getObservableGraph().getAttributeStatistics(attribute,
                                false));
                    }

                    graphView.getWorkspaceGraph().getLogger().info("Attribute Statistics completed for " + attributeData.getName());

                    // Only one result pane is kept: the previous one is removed before the new one
                    // goes into the CENTER slot. revalidate and repaint make the change visible on
                    // a panel that is already on screen.
                    if (currentScrollPane != null) {
                        remove(currentScrollPane);
                    }

                    currentScrollPane
                            = new JScrollPane(new StatisticsPanel(statistics));
                    add(currentScrollPane, BorderLayout.CENTER);
                    revalidate();
                    repaint();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (currentScrollPane != null) {
                        remove(currentScrollPane);
                        currentScrollPane = null;
                        revalidate();
                        repaint();
                    }
                    JOptionPane.showMessageDialog(this,
                            "Attribute statistics could not be calculated: " + ex.getMessage(),
                            "Attribute Statistics", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == calculateButton) {
            executeSearch();
        }
    }
}
