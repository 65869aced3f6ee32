/*
 * Builds the panel behind SpreadsheetGraphView. It holds three MapDBTables, each placed with its
 * header and a scroll pane in a vertical box panel, as the Nodes, Edges and Subsets tabs of a
 * tabbed pane with tabs at the bottom. The view installs the table models later and reads the
 * tables and the selected tab index directly. Whenever a tab is chosen or the panel is shown,
 * resort makes the list behind the visible tab regenerate and sort itself if it is not already
 * sorted.
 */
package org.syritro.gui.swing.spreadsheetview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.syritro.gui.swing.defaultbundle.table.EdgeTableModel;
import org.syritro.gui.swing.defaultbundle.table.MapDBTable;
import org.syritro.gui.swing.defaultbundle.table.ObjectsTableModel;
import org.syritro.gui.swing.panel.HeaderFooterPanel;

public class SpreadsheetGraphViewComponent extends JPanel implements ChangeListener {

    protected SpreadsheetGraphView view;
    protected ObjectsTableModel nodeModel;
    protected MapDBTable nodeTable;
    protected EdgeTableModel edgeModel;
    protected MapDBTable edgeTable;
    protected ObjectsTableModel subsetModel;
    protected MapDBTable subsetTable;

    /**
     * The tab order (0 nodes, 1 edges, 2 subsets) is the index mapping that the view relies on in
     * getSelectedObjects and canSort.
     */
    JTabbedPane tabbedPane;


    public SpreadsheetGraphViewComponent(SpreadsheetGraphView spreadsheetGraphView) {

	this.setLayout(new GridBagLayout());
	this.view = spreadsheetGraphView;


	this.nodeTable = new MapDBTable();
	// Auto-resize is off for all three tables, so columns keep their widths and the horizontal
	// scroll bar can appear.
	this.nodeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	this.edgeTable = new MapDBTable() {

	};
	this.edgeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	this.subsetTable = new MapDBTable();
	this.subsetTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	//
	// Some last panel setup
	//
	this.setMinimumSize(new Dimension(1, 1));
	this.setBorder(BorderFactory.createEmptyBorder());
	this.setBackground(Color.WHITE);
	this.tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.WRAP_TAB_LAYOUT);

	JPanel nodeTablePanel = new JPanel();
	nodeTablePanel.setLayout(new BoxLayout(nodeTablePanel, BoxLayout.PAGE_AXIS));
	nodeTablePanel.add(this.nodeTable.getTableHeader());
	nodeTablePanel.add(new JScrollPane(this.nodeTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
	this.tabbedPane.addTab("Nodes", null, nodeTablePanel);

	JPanel edgeTablePanel = new JPanel();
	edgeTablePanel.setLayout(new BoxLayout(edgeTablePanel, BoxLayout.PAGE_AXIS));
	edgeTablePanel.add(this.edgeTable.getTableHeader());
	edgeTablePanel.add(new JScrollPane(this.edgeTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
	this.tabbedPane.addTab("Edges", null, edgeTablePanel);

	JPanel subsetTablePanel = new JPanel();
	subsetTablePanel.setLayout(new BoxLayout(subsetTablePanel, BoxLayout.PAGE_AXIS));
	subsetTablePanel.add(this.subsetTable.getTableHeader());
	subsetTablePanel.add(new JScrollPane(this.subsetTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
	this.tabbedPane.addTab("Subsets", null, subsetTablePanel);

	tabbedPane.addChangeListener(this);
	this.add(tabbedPane, HeaderFooterPanel.centerConstraints);


    }

    /**
     * Acts only on the list behind the selected tab, and only if that list reports itself
     * unsorted. It expects the view's lists, which setWorkspaceGraph creates, to exist already.
     */
    private void resort() {

	if (this.tabbedPane.getSelectedIndex() == 0) {
	    if (!this.view.nodeList.isSorted()) {
		this.view.nodeList.generateAndSort();
	    }
	} else if (this.tabbedPane.getSelectedIndex() == 1) {
	    if (!this.view.edgeList.isSorted()) {
		this.view.edgeList.generateAndSort();
	    }
	} else if (this.tabbedPane.getSelectedIndex() == 2) {
	    if (!this.view.subsetList.isSorted()) {
		this.view.subsetList.generateAndSort();
	    }
	}
    }

    /**
     * Sorting happens after the panel becomes visible, and only when it is being shown, not when
     * it is hidden.
     */
    @Override
    public void setVisible(boolean aFlag) {
	super.setVisible(aFlag);
	if (aFlag) {
	    this.resort();
	}
    }

    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void stateChanged(ChangeEvent e) {
	this.resort();

    }

}
