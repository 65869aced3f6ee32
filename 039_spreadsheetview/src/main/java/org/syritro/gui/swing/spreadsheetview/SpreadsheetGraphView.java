/*
 * Shows the workspace graph's nodes, edges and subsets as three tables and keeps each table's row
 * selection in step with its model's selection object, in both directions. valueChanged copies
 * selected rows into the selection, and update copies the selection back into rows. Each direction
 * detaches its own listener during the copy, so neither one triggers the other. setWorkspaceGraph
 * builds the lists, models and listener registrations that the other methods then use, so it has
 * to run first. Tab index 0, 1 and 2 stands for nodes, edges and subsets throughout, matching the
 * tab order of the component.
 */
package org.syritro.gui.swing.spreadsheetview;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.syritro.boundobject.HierarchyBoundObject;
import org.syritro.boundobject.WorkspaceGraphBoundObject;
import org.syritro.defaultbundle.DEXComparator;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.defaultbundle.SortableOidListSortMediator;
import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.ObservableObjects;
import org.syritro.graph.data.Data;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.defaultbundle.AllEdgeList;
import org.syritro.gui.swing.defaultbundle.AllNodeList;
import org.syritro.gui.swing.defaultbundle.AllSubsetList;
import org.syritro.gui.swing.defaultbundle.DefaultSelectionGraphView;
import org.syritro.gui.swing.defaultbundle.menu.MapDBColumnMenu;
import org.syritro.gui.swing.defaultbundle.table.EdgeTableModel;
import org.syritro.gui.swing.defaultbundle.table.MapDBTableModel;
import org.syritro.gui.swing.defaultbundle.table.ObjectsTableModel;
import org.syritro.gui.swing.defaultbundle.table.SortedEdgeTableMouseListener;
import org.syritro.gui.swing.defaultbundle.table.SortedObjectTableMouseListener;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.workspace.WorkspaceGraph;

/**
 * This view displays nodes, edges and subset oids and details in tables.
 */
public class SpreadsheetGraphView extends DefaultSelectionGraphView implements Data, ListSelectionListener, GraphView, WorkspaceGraphBoundObject, HierarchyBoundObject, Observer, SortableOidListSortMediator {

    /**
     * Built in the constructor. Its tables and tabbed pane are read directly here, and it reads
     * the sortable lists back from this view.
     */
    protected SpreadsheetGraphViewComponent component;

    /**
     * Loaded once, when the class initializes, so Activator.start must already have stored the
     * bundle context.
     */
    private static ImageIcon icon = new ImageIcon(Activator.getBundleContext().getBundle().getResource("images/spreadsheet-2x.png"));

    @Override
    public Icon getIcon() {
	return icon;
    }

    /**
     * Each list feeds one table model. It is rebuilt on every setWorkspaceGraph call and names
     * this view as its sort mediator.
     */
    protected SortableOidList nodeList;
    /**
     * The comparators are created only on the first setWorkspaceGraph call, each with an empty
     * LinkedList, and are kept when the graph is replaced.
     */
    protected DEXComparator nodeComparator = null;
    protected SortableOidList edgeList;
    protected DEXComparator edgeComparator = null;
    protected SortableOidList subsetList;
    protected DEXComparator subsetComparator = null;
    protected DEXComparator childComparator = null;

    /** The graph hierarchy bound to this view. */
    GraphHierarchy graphHierarchy;

    /**
     * Creates a spreadsheet view.
     */
    public SpreadsheetGraphView() {
	// The component is built eagerly so that setWorkspaceGraph can install models into tables that
	// already exist.
	this.component = new SpreadsheetGraphViewComponent(this);
    }

    /**
     * Maps the selected row indexes to oids through the model's oid list and writes them into the
     * model's selection. For example, with rows 0 and 2 selected and an oid list of [17, 42, 99],
     * the selection becomes [17, 99]. The observer is removed during the write so that update is
     * not called back for a change this view made itself.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {

	if (e.getSource() == component.nodeTable.getSelectionModel()) {

	    component.nodeModel.getSelection().deleteObserver(this);

	    List<Long> toAdd = new ArrayList<Long>();
	    for (final int row : component.nodeTable.getSelectedRows()) {
		toAdd.add(component.nodeModel.getOidList().get(row));
	    }
	    component.nodeModel.getSelection().replace(toAdd);

	    component.nodeModel.getSelection().addObserver(this);
	    component.nodeTable.invalidate();
	    component.nodeTable.repaint();

	}

	if (e.getSource() == component.edgeTable.getSelectionModel()) {

	    component.edgeModel.getSelection().deleteObserver(this);

	    List<Long> toAdd = new ArrayList<Long>();
	    for (final int row : component.edgeTable.getSelectedRows()) {
		toAdd.add(component.edgeModel.getOidList().get(row));
	    }
	    component.edgeModel.getSelection().replace(toAdd);

	    component.edgeModel.getSelection().addObserver(this);
	    component.edgeTable.invalidate();
	    component.edgeTable.repaint();

	}

	if (e.getSource() == component.subsetTable.getSelectionModel()) {

	    // Unlike the other two tables, the subset selection is emptied explicitly and then
	    // refilled with add, so rows that were deselected in the table also leave the selection.
	    component.subsetModel.getSelection().deleteObserver(this);
	    component.subsetModel.getSelection().clear();
	    List<Long> toAdd = new ArrayList<Long>();
	    for (final int row : component.subsetTable.getSelectedRows()) {
		toAdd.add(component.subsetModel.getOidList().get(row));
	    }
	    component.subsetModel.getSelection().add(toAdd);

	    component.subsetModel.getSelection().addObserver(this);
	    component.subsetTable.invalidate();
	    component.subsetTable.repaint();

	}
    }

    @Override
    public String getPanelName() {
	// Depends on the workspace graph stored by setWorkspaceGraph.
	return this.workspaceGraph.toString();
    }

    @Override
    public void setWorkspaceGraph(WorkspaceGraph workspaceGraph) {
	// The superclass receives both the workspace graph and its observable graph before any list is
	// built from them.
	super.setWorkspaceGraph(workspaceGraph);
	super.setObservableGraph(workspaceGraph.getObservableGraph());

	// Each list is rebuilt for the new graph, and this view becomes its sort mediator, which is
	// how canSort below is reached.
	this.nodeList = new AllNodeList(workspaceGraph, null);
	this.nodeList.setSortMediator(this);
	if (this.nodeComparator == null) {
	    this.nodeComparator = new DEXComparator(workspaceGraph.getObservableGraph(), new LinkedList<>());
	}

	// Observing the new model's selection lets update mirror selection changes made elsewhere into
	// the node table.
	this.component.nodeModel = new ObjectsTableModel(workspaceGraph, this.nodeList);
	this.component.nodeModel.getSelection().addObserver(this);

	this.edgeList = new AllEdgeList(workspaceGraph, null);
	this.edgeList.setSortMediator(this);
	if (this.edgeComparator == null) {
	    this.edgeComparator = new DEXComparator(workspaceGraph.getObservableGraph(), new LinkedList<>());
	}

	this.component.edgeModel = new EdgeTableModel(workspaceGraph, this.edgeList);
	this.component.edgeModel.getSelection().addObserver(this);

	this.subsetList = new AllSubsetList(workspaceGraph, null);
	this.subsetList.setSortMediator(this);
	if (this.subsetComparator == null) {
	    this.subsetComparator = new DEXComparator(workspaceGraph.getObservableGraph(), new LinkedList<>());
	}

	this.component.subsetModel = new ObjectsTableModel(workspaceGraph, this.subsetList);
	this.component.subsetModel.getSelection().addObserver(this);

	// The models are installed in the tables only after all three have been built.
	this.component.nodeTable.setModel(this.component.nodeModel);
	this.component.edgeTable.setModel(this.component.edgeModel);
	this.component.subsetTable.setModel(this.component.subsetModel);

	// Each mouse listener is bound to its table through setTable, and no other reference to it is
	// kept here.
	SortedObjectTableMouseListener nodeTableMouseListener = new SortedObjectTableMouseListener();
	nodeTableMouseListener.setTable(this.component.nodeTable);

	SortedEdgeTableMouseListener edgeTableMouseListener = new SortedEdgeTableMouseListener();
	edgeTableMouseListener.setTable(this.component.edgeTable);

	SortedObjectTableMouseListener subsetTableMouseListener = new SortedObjectTableMouseListener();
	subsetTableMouseListener.setTable(this.component.subsetTable);

	// The node and subset tables are set to whole-row selection. The edge table keeps its own
	// settings.
	this.component.nodeTable.setRowSelectionAllowed(true);
	this.component.nodeTable.setColumnSelectionAllowed(false);

	this.component.subsetTable.setRowSelectionAllowed(true);
	this.component.subsetTable.setColumnSelectionAllowed(false);

	// Removing the listener before adding it keeps this view registered once per selection model,
	// even when setWorkspaceGraph runs again. A duplicate registration would call valueChanged
	// twice for every change.
	this.component.nodeTable.getSelectionModel().removeListSelectionListener(this);
	this.component.nodeTable.getSelectionModel().addListSelectionListener(this);
	this.component.edgeTable.getSelectionModel().removeListSelectionListener(this);
	this.component.edgeTable.getSelectionModel().addListSelectionListener(this);
	this.component.subsetTable.getSelectionModel().removeListSelectionListener(this);
	this.component.subsetTable.getSelectionModel().addListSelectionListener(this);

    }

    @Override
    public void close() {
    }

    @Override
    public Component getComponent() {
	// The constructor always builds the component, so normally the existing panel is returned.
	if (this.component == null) {
	    this.component = new SpreadsheetGraphViewComponent(this);
	}
	return this.component;
    }

    @Override
    public ObservableObjects getSelectedObjects() {
	// Returns the selection of the visible tab: 0 is nodes, 1 is edges, and any other index falls
	// through to subsets.
	if (this.component.tabbedPane.getSelectedIndex() == 0) {
	    return this.component.nodeModel.getSelection();
	}

	if (this.component.tabbedPane.getSelectedIndex() == 1) {
	    return this.component.edgeModel.getSelection();
	}

	return this.component.subsetModel.getSelection();

    }

    @Override
    public void setSwingFrame(SwingFrame swingFrame) {
	super.setSwingFrame(swingFrame);

	// Each popup menu wraps the model its table holds at this moment. The casts expect those
	// models to be MapDBTableModel instances, such as the ones setWorkspaceGraph installs.
	JPopupMenu nodeMapDBTableMenu = new JPopupMenu();
	nodeMapDBTableMenu.add(new MapDBColumnMenu((MapDBTableModel) this.component.nodeTable.getModel()));

	JPopupMenu edgeMapDBTableMenu = new JPopupMenu();
	edgeMapDBTableMenu.add(new MapDBColumnMenu((MapDBTableModel) this.component.edgeTable.getModel()));

	JPopupMenu subsetMapDBTableMenu = new JPopupMenu();
	subsetMapDBTableMenu.add(new MapDBColumnMenu((MapDBTableModel) this.component.subsetTable.getModel()));

	this.getComponent();

	this.component.nodeTable.setComponentPopupMenu(nodeMapDBTableMenu);
	this.component.edgeTable.setComponentPopupMenu(edgeMapDBTableMenu);
	this.component.subsetTable.setComponentPopupMenu(subsetMapDBTableMenu);
    }

    @Override
    public void update(Observable o, Object arg) {
	// Runs when one of the three observed selections changes and rebuilds that table's row
	// selection from it. The list selection listener is detached while clearSelection and
	// addSelectionInterval run, so those calls do not reach valueChanged and write the selection
	// back.
	if (o == this.component.nodeModel.getSelection()) {
	    this.component.nodeTable.getSelectionModel().removeListSelectionListener(this);
	    this.component.nodeTable.getSelectionModel().clearSelection();

	    for (long oid : this.component.nodeModel.getSelection().nodeVector()) {
		// With a selection of {42} and an oid list of [17, 42, 99], row 1 is selected. An oid that
		// is absent gives -1, which the default list selection model ignores in
		// addSelectionInterval.
		int index = this.component.nodeModel.getOidList().indexOf(oid);
		this.component.nodeTable.getSelectionModel().addSelectionInterval(index, index);
	    }
	    this.component.nodeTable.getSelectionModel().addListSelectionListener(this);
	    this.component.nodeTable.invalidate();
	    this.component.nodeTable.repaint();

	} else if (o == this.component.edgeModel.getSelection()) {
	    this.component.edgeTable.getSelectionModel().removeListSelectionListener(this);
	    this.component.edgeTable.getSelectionModel().clearSelection();

	    // Edges are read from edgeVector, while nodes and subsets are read from nodeVector.
	    for (long oid : this.component.edgeModel.getSelection().edgeVector()) {
		int index = this.component.edgeModel.getOidList().indexOf(oid);
		this.component.edgeTable.getSelectionModel().addSelectionInterval(index, index);
	    }
	    this.component.edgeTable.getSelectionModel().addListSelectionListener(this);
	    this.component.edgeTable.invalidate();
	    this.component.edgeTable.repaint();

	} else if (o == this.component.subsetModel.getSelection()) {
	    this.component.subsetTable.getSelectionModel().removeListSelectionListener(this);
	    this.component.subsetTable.getSelectionModel().clearSelection();

	    for (long oid : this.component.subsetModel.getSelection().nodeVector()) {
		// Only oids that the hierarchy reports as graph subsets are mapped to rows. Other node
		// oids in the selection are skipped.
		if (this.component.subsetModel.getGraph().getGraphHierarchy().isGraphSubset(oid)) {
		    int index = this.component.subsetModel.getOidList().indexOf(oid);
		    this.component.subsetTable.getSelectionModel().addSelectionInterval(index, index);
		}
	    }

	    this.component.subsetTable.getSelectionModel().addListSelectionListener(this);
	    this.component.subsetTable.invalidate();
	    this.component.subsetTable.repaint();

	}

    }

    @Override
    public boolean canSort(SortableOidList list) {
	// A list may sort only while its own tab is selected. Sorting is refused before the component
	// exists and for any list this view did not create. The lists on hidden tabs are left for the
	// component's resort to handle when their tab is chosen.
	if (this.component != null) {
	    if (list == this.nodeList) {
		if (this.component.tabbedPane.getSelectedIndex() == 0) {
		    return true;
		}
		return false;
	    } else if (list == this.edgeList) {
		if (this.component.tabbedPane.getSelectedIndex() == 1) {
		    return true;
		}
		return false;
	    } else if (list == this.subsetList) {
		if (this.component.tabbedPane.getSelectedIndex() == 2) {
		    return true;
		}
		return false;
	    } else {
		return false;
	    }

	} else {
	    return false;
	}

    }

    @Override
    public void setGraphHierarchy(GraphHierarchy graphHierarchy) {
	this.graphHierarchy = graphHierarchy;
    }

    @Override
    public GraphHierarchy getGraphHierarchy() {
	return this.graphHierarchy;
    }

}
