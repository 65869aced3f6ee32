/*
 * Graph menu that opens the node, edge, type and attribute dialogs for the graph in the frame's
 * current graph view. The constructor registers this menu as the listener of every item, adds each
 * item under one of four group keys, then disables everything. actionPerformed matches the event
 * source against the items and opens the matching dialog, handing it the stored frame.
 * setCurrentView counts the current graph's types and attributes and passes them to the private
 * setEnabled, which decides which items are usable. setSwingFrame must be called before any item
 * is clicked.
 */
package org.syritro.gui.swing.defaultbundle.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.defaultbundle.dialog.CreateSubsetFromAttributeDialog;
import org.syritro.gui.swing.defaultbundle.dialog.NewAttributeDialog;
import org.syritro.gui.swing.defaultbundle.dialog.NewEdgeDialog;
import org.syritro.gui.swing.defaultbundle.dialog.NewEdgeTypeDialog;
import org.syritro.gui.swing.defaultbundle.dialog.NewNodeDialog;
import org.syritro.gui.swing.defaultbundle.dialog.NewNodeTypeDialog;
import org.syritro.gui.swing.defaultbundle.dialog.RemoveAttributeDialog;
import org.syritro.gui.swing.defaultbundle.dialog.RemoveTypeDialog;
import org.syritro.gui.swing.defaultbundle.dialog.RenameAttributeDialog;
import org.syritro.gui.swing.defaultbundle.dialog.RenameTypeDialog;
import org.syritro.gui.swing.dialog.InferEdgesDialog;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewAwareComponent;

public class GraphMenu extends SwingMenu implements ActionListener, ViewAwareComponent, SwingFrameBoundObject, GUIMenuItem {
	/**
	 * Group keys passed with each item to SwingMenu.add, one per kind of item.
	 */
	public static final String NODE_MENU_GROUP = "NODE_MENU_GROUP";
	public static final String EDGE_MENU_GROUP = "EDGE_MENU_GROUP";
	public static final String TYPE_MENU_GROUP = "TYPE_MENU_GROUP";
	public static final String ATTRIBUTE_MENU_GROUP = "ATTRIBUTE_MENU_GROUP";
	
	JMenuItem newNodeMenuItem = new JMenuItem("New Node...");
	JMenuItem newNodeTypeMenuItem = new JMenuItem("New Node Type...");
	JMenuItem newEdgeMenuItem = new JMenuItem("New Edge...");
	JMenuItem newEdgeTypeMenuItem = new JMenuItem("New Edge Type...");
	JMenuItem inferEdgesMenuItem = new JMenuItem("Infer Edges...");
	JMenuItem renameTypeMenuItem = new JMenuItem("Rename Type");
	JMenuItem removeTypeMenuItem = new JMenuItem("Remove Type");
	
	JMenuItem newAttributeTypeMenuItem = new JMenuItem("New Attribute...");
	JMenuItem renameAttributeTypeMenuItem = new JMenuItem("Rename Attribute...");
	JMenuItem removeAttributeTypeMenuItem = new JMenuItem("Remove Attribute...");
	JMenuItem createSubsetsMenuItem = new JMenuItem("Create Subsets from Attribute...");
	SwingFrame workspaceFrame;
	JMenu addNewViewMenuItem;
	public GraphMenu() {
		super("Graph");
		
		newNodeMenuItem.addActionListener(this);
		add(newNodeMenuItem, NODE_MENU_GROUP);
		newNodeTypeMenuItem.addActionListener(this);
		add(newNodeTypeMenuItem, NODE_MENU_GROUP);
		newEdgeMenuItem.addActionListener(this);
		add(newEdgeMenuItem, EDGE_MENU_GROUP);
		newEdgeTypeMenuItem.addActionListener(this);
		add(newEdgeTypeMenuItem, EDGE_MENU_GROUP);
		inferEdgesMenuItem.addActionListener(this);
		add(inferEdgesMenuItem, EDGE_MENU_GROUP);
		
		renameTypeMenuItem.addActionListener(this);
		add(renameTypeMenuItem, TYPE_MENU_GROUP);
		removeTypeMenuItem.addActionListener(this);
		add(removeTypeMenuItem, TYPE_MENU_GROUP);
		
		newAttributeTypeMenuItem.addActionListener(this);
		add(newAttributeTypeMenuItem, ATTRIBUTE_MENU_GROUP);
		renameAttributeTypeMenuItem.addActionListener(this);
		add(renameAttributeTypeMenuItem, ATTRIBUTE_MENU_GROUP);
		removeAttributeTypeMenuItem.addActionListener(this);
		add(removeAttributeTypeMenuItem, ATTRIBUTE_MENU_GROUP);
		createSubsetsMenuItem.addActionListener(this);
		add(createSubsetsMenuItem, ATTRIBUTE_MENU_GROUP);
		
		// All items stay disabled until setCurrentView reports a graph view.
		setEnabled(false, 0, 0);
	}
	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == newNodeMenuItem) {
			new NewNodeDialog(workspaceFrame);
		} else if(event.getSource() == newNodeTypeMenuItem) {
			// The node-type and edge-type dialogs take the graph as an argument, so it is looked
			// up here from the current view at click time.
			ObservableGraph graph = workspaceFrame.getCurrentGraphViewComponent().getWorkspaceGraph().getObservableGraph();
			new NewNodeTypeDialog(workspaceFrame, graph);
		} else if(event.getSource() == newEdgeTypeMenuItem) {
			ObservableGraph graph = workspaceFrame.getCurrentGraphViewComponent().getWorkspaceGraph().getObservableGraph();
			new NewEdgeTypeDialog(workspaceFrame, graph, "");
		} else if(event.getSource() == newEdgeMenuItem) {
			new NewEdgeDialog(workspaceFrame);
		} else if(event.getSource() == newAttributeTypeMenuItem) {
			new NewAttributeDialog(workspaceFrame);
		} else if(event.getSource() == renameAttributeTypeMenuItem) {
			new RenameAttributeDialog(workspaceFrame);
		} else if(event.getSource() == renameTypeMenuItem) {
			new RenameTypeDialog(workspaceFrame);
		} else if(event.getSource() == removeTypeMenuItem) {
			new RemoveTypeDialog(workspaceFrame);
		} else if(event.getSource() == removeAttributeTypeMenuItem) {
			new RemoveAttributeDialog(workspaceFrame);
		} else if(event.getSource() == createSubsetsMenuItem) {
			new CreateSubsetFromAttributeDialog(workspaceFrame);
		} else if(event.getSource() == inferEdgesMenuItem) {
			// The selected subsets are the parents whose children the edges are inferred from.
			GraphView graphView = workspaceFrame.getCurrentGraphViewComponent();
			// Collects the ids of selected objects that the graph hierarchy marks as subsets and
			// drops the other selected objects; for example, selecting three nodes of which two
			// are subsets yields two parents. A view that is not an ObjectsSelectorView
			// contributes an empty set.
			Set<Long> parents = new HashSet<Long>();
			if(graphView instanceof ObjectsSelectorView) {
				for(long oid : ((ObjectsSelectorView)graphView).getSelectedObjects().nodeVector()) {
					if(graphView.getWorkspaceGraph().getGraphHierarchy().isGraphSubset(oid))
						parents.add(oid);
				}
			}
			new InferEdgesDialog(workspaceFrame, graphView.getWorkspaceGraph(), parents);
		} 
	}
	public void setSwingFrame(SwingFrame guiFrame) {
		workspaceFrame = guiFrame;
	}
	public SwingFrame getSwingFrame() {
		return workspaceFrame;
	}
	public void setCurrentView(View view) {
		// A null or non-graph view keeps the defaults false, 0 and 0, which disables every item.
		boolean graphExists = false;
		int typeCount = 0;
		int attributeCount = 0;
		if(view instanceof GraphView) {
			graphExists = true;
			GraphView graphView = (GraphView)view;
			// The counts are a snapshot taken when this runs; later changes to the graph are not
			// reflected until setCurrentView is called again.
			typeCount = graphView.getWorkspaceGraph().getObservableGraph().findTypes().count();
			attributeCount = graphView.getWorkspaceGraph().getObservableGraph().getAttributes().size();
		}
		setEnabled(graphExists, typeCount, attributeCount);
	}
	/**
	 * Distinct from the inherited setEnabled(boolean): it leaves the menu itself alone and sets
	 * each item. Creating nodes, edges, types and attributes and inferring edges need only a
	 * graph. Renaming and removing types need at least one type. Renaming and removing attributes
	 * and creating subsets need at least one attribute. For example, a graph with two types and no
	 * attributes enables everything except Rename Attribute, Remove Attribute and Create Subsets.
	 */
	private void setEnabled(boolean graphExists, int typeCount, int attributeCount) {
		newNodeMenuItem.setEnabled(graphExists);
		newNodeTypeMenuItem.setEnabled(graphExists);
		newEdgeMenuItem.setEnabled(graphExists);
		newEdgeTypeMenuItem.setEnabled(graphExists);
		renameTypeMenuItem.setEnabled(graphExists && typeCount > 0);
		removeTypeMenuItem.setEnabled(graphExists && typeCount > 0);
		newAttributeTypeMenuItem.setEnabled(graphExists);
		renameAttributeTypeMenuItem.setEnabled(graphExists && attributeCount > 0);
		removeAttributeTypeMenuItem.setEnabled(graphExists && attributeCount > 0);
		createSubsetsMenuItem.setEnabled(graphExists && attributeCount > 0);
		// Inferring edges is enabled whenever a graph exists, whether or not any subsets are
		// selected; without them the dialog receives an empty parent set.
		inferEdgesMenuItem.setEnabled(graphExists);
	}
}
