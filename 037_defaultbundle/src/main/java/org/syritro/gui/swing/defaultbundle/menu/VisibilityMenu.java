/*
 * Builds a "Visibility" menu that hides, shows, collapses and expands nodes in the current
 * VisibleGraphView. setCurrentView stores that view and shows the menu only for such views. Each
 * time the popup opens, the Collapse and Expand submenus are rebuilt from the current selection.
 * actionPerformed then works on the stored view, its visible index and its selection, and tells
 * items apart by event source. Show All needs only the view, but the other actions also need it to
 * be an ObjectsSelectorView with a selection.
 */
package org.syritro.gui.swing.defaultbundle.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.syritro.dex.ObservableObjects;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.defaultbundle.ParentedObjectMenuItem;
import org.syritro.gui.swing.defaultbundle.VisibleGraphView;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;
import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewAwareComponent;

/**
 * 
 * Menu for managing the visibility of objects in GraphViews.
 * 
 * 
 */
public class VisibilityMenu extends SwingMenu implements ActionListener,GUIMenuItem, ViewAwareComponent, SwingFrameBoundObject {

	private JMenuItem hideMenuItem;
	private JMenuItem showAllMenuItem;
	private JMenuItem deselectInvisibleMenuItem;
	private JMenu expandMenu;
	private JMenu collapseMenu;

	/**
	 * Set by setSwingFrame and returned by getSwingFrame; nothing else in this class reads it.
	 */
	private SwingFrame guiFrame;

	/** The underlying graph object. */
	private VisibleGraphView visibleGraphView;

	/**
	 * Constructor.
	 * 
	 */
	public VisibilityMenu() {
		
		super("Visibility");
		init();
	}

	/**
	 * Initializes this object.
	 * 
	 */
	public void init() {
		
		// The menu itself listens to Hide, Show All and Deselect Invisible. The Collapse and
		// Expand submenus get no listener here; their items get one when setPopupMenuVisible
		// rebuilds them.
		this.hideMenuItem = new JMenuItem("Hide");
		add(hideMenuItem);
		this.hideMenuItem.addActionListener(this);

		this.collapseMenu = new JMenu("Collapse");
		add(this.collapseMenu);

		this.expandMenu = new JMenu("Expand");
		add(this.expandMenu);

		this.showAllMenuItem = new JMenuItem("Show All");
		add(showAllMenuItem);
		showAllMenuItem.addActionListener(this);

		this.deselectInvisibleMenuItem = new JMenuItem("Deselect Invisible");
		this.deselectInvisibleMenuItem.addActionListener(this);
		add(this.deselectInvisibleMenuItem);
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.JMenu#setPopupMenuVisible(boolean)
	 */
	public void setPopupMenuVisible(boolean visible) {

		// The submenus are rebuilt only on opening, with a stored view and a non-empty selection.
		// Otherwise they keep the items from the last rebuild.
		if (visible && this.visibleGraphView != null) {

			ObservableObjects selection = null;
			if(this.visibleGraphView instanceof ObjectsSelectorView) {
				selection = ((ObjectsSelectorView)visibleGraphView).getSelectedObjects();
			}

			if (selection != null && selection.nodes() > 0) {

				// A TreeSet merges shared parents and sorts them ascending. For example, selected
				// nodes 7 and 9 with parent 3 give a single item for 3.
				Set<Long> collapsableObjects = new TreeSet<Long>();

				Iterator<Long> i = selection.nodeIterator();
				while (i.hasNext()) {
					
					long oid = i.next();
					collapsableObjects.addAll(this.visibleGraphView.getWorkspaceGraph().getGraphHierarchy().getParents(oid));
				}

				// Remove Listeners
				for (int i1 = 0; i1 < this.collapseMenu.getItemCount(); i1++) {
					this.collapseMenu.getItem(i1).removeActionListener(this);
				}

				this.collapseMenu.removeAll();

				for (Long parentedObjects : collapsableObjects) {

					ParentedObjectMenuItem menuItem = new ParentedObjectMenuItem(
							parentedObjects);
					menuItem.setToolTipText(GUIUtils.getObjectToolTip(this.visibleGraphView.getWorkspaceGraph().getObservableGraph(), parentedObjects));
					menuItem.addActionListener(this);
					this.collapseMenu.add(menuItem);
				}

				this.hideMenuItem.setEnabled(selection.nodes() > 0);

				Set<Long> expandableObjects = new TreeSet<Long>();

				Iterator<Long> i1 = selection.nodeIterator();
				while (i1.hasNext()) {
					
					long oid = i1.next();
					
					// Only selected nodes that are themselves graph subsets are offered for
					// expanding.
					if(this.visibleGraphView.getWorkspaceGraph().getGraphHierarchy().isGraphSubset(oid)) {
						expandableObjects.add(oid);
					}
				}

				// Remove Listeners
				for (int i2 = 0; i2 < this.expandMenu.getItemCount(); i2++) {
					this.expandMenu.getItem(i2).removeActionListener(this);
				}

				this.expandMenu.removeAll();

				for (Long parentedObjects : expandableObjects) {

					ParentedObjectMenuItem menuItem = new ParentedObjectMenuItem(
							parentedObjects);
					menuItem.setToolTipText(GUIUtils.getObjectToolTip(this.visibleGraphView.getWorkspaceGraph().getObservableGraph(), parentedObjects));
					menuItem.addActionListener(this);
					this.expandMenu.add(menuItem);
				}
			}
		}

		// Always called, so the popup opens or closes whether or not the submenus were rebuilt.
		super.setPopupMenuVisible(visible);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		// Every node of the observable graph is made visible, whatever is selected; edges are not
		// touched by this loop.
		if (e.getSource() == this.showAllMenuItem) {
			
			for (Long node : visibleGraphView.getObservableGraph().selectNodes()) {
				visibleGraphView.getVisibleIndex().setVisibility(node, true);
			}

			return;
		}
		
		ObservableObjects selection = null;
		if(this.visibleGraphView instanceof ObjectsSelectorView) {
			selection = ((ObjectsSelectorView)visibleGraphView).getSelectedObjects();
		}
		
		// Without an ObjectsSelectorView the selection stays null, and Hide, Deselect Invisible
		// and the submenu items do nothing.
		if (selection != null)
			if (e.getSource() == this.hideMenuItem) {

				
				for (Long oid : selection.nodeVector()) {
					visibleGraphView.getVisibleIndex().setVisibility(oid, false);
				}

				// Cleared after hiding, so the hidden nodes do not stay selected.
				selection.clear();

			} else if (e.getSource() == this.deselectInvisibleMenuItem) {
				
				// Invisible nodes and edges are gathered into sets first and removed from the
				// selection only after both loops.
				Set<Long> invisibleNodes = new HashSet<Long>();
				for(Long oid: selection.nodeVector()) {
					
					if(!this.visibleGraphView.getVisibleIndex().isVisible(oid)) {
						invisibleNodes.add(oid);
					}
				}

				Set<Long> invisibleEdges = new HashSet<Long>();
				for(Long oid: selection.edgeVector()) {
					
					if(!this.visibleGraphView.getVisibleIndex().isVisible(oid)) {
						invisibleEdges.add(oid);
					}
				}
				
				selection.removeNodes(invisibleNodes);
				selection.removeEdges(invisibleEdges);

			} else if (e.getSource() instanceof ParentedObjectMenuItem) {

				// Items from both submenus are ParentedObjectMenuItems. containsItem finds which
				// submenu holds this exact item.
				long parent = ((ParentedObjectMenuItem) e.getSource())
						.getHierarchyParent();
				
				System.out.println("VisibilityMenu ParentedObjectMenuItem: " + parent);

				if (this.containsItem(this.collapseMenu,
						(JMenuItem) e.getSource())) {

					// Collapse swaps the visible descendants for their parent. For example, with
					// parent 3 and visible children 7 and 9 selected, 7 and 9 leave the selection,
					// the children are hidden and 3 is selected.
					Set<Long> toRemove = this.getVisibleChildren(
							this.visibleGraphView, parent, true);
					
					System.out.println("To Remove (" + toRemove.size() +"):");
					for(Long oid: toRemove) {
						System.out.println("\t" + oid);
					}

					if (toRemove.size() > 0) {
						selection.remove(toRemove);
					}

					this.visibleGraphView.getVisibleIndex().setChildVisibility(
							parent, false, false);
					selection.add(parent);
					
				} else if (this.containsItem(this.expandMenu,
						(JMenuItem) e.getSource())) {

					// The invisible descendants are gathered before setChildVisibility makes them
					// visible, because the search filters on the visibility they have now. The
					// parent is then deselected and those descendants are selected in its place.
					Set<Long> toAdd = this.getVisibleChildren(
							this.visibleGraphView, parent, false);
					
					System.out.println("To Add (" + toAdd.size() + "):");
					for(Long oid: toAdd) {
						System.out.println("\t" + oid);
					}

					selection.remove(parent);
					this.visibleGraphView.getVisibleIndex().setChildVisibility(
							parent, true, false);

					if (toAdd.size() > 0) {
						selection.add(toAdd);
					}

					assert this.visibleGraphView.getVisibleIndex()
							.areChildrenVisible(parent);
				}
			}
	}

	/**
	 * Returns the oids of the descendants of a given subset that have the given visibility.
	 * 
	 * @param visibleGraphView the view to get the hierarchy and visibility from
	 * @param subsetOid the parent subset object id
	 * @param visible true to find visible elements, false to find invisible ones
	 * @return the oids of the children
	 */
	public Set<Long> getVisibleChildren(VisibleGraphView visibleGraphView, long subsetOid,
			boolean visible) {
		
		// A TreeSet keeps each oid once, even when a recursive call returns oids that are already
		// present.
		Set<Long> output = new TreeSet<Long>();
		
		assert(visibleGraphView.getWorkspaceGraph().getGraphHierarchy().isGraphSubset(subsetOid));

		// Nested subsets are searched recursively, and each subset is also tested itself. For
		// example, subset 1 holding node 2 and subset 4, where 4 holds node 5, gives {2, 4, 5}
		// when all are visible and visible is true.
		for (Long oid : visibleGraphView.getWorkspaceGraph().getGraphHierarchy().getNodes(subsetOid)) {
			
			if(visibleGraphView.getWorkspaceGraph().getGraphHierarchy().isGraphSubset(oid)) {
				
				output.addAll(this.getVisibleChildren(visibleGraphView, oid, visible));
				
			}
			
			if (visibleGraphView.getVisibleIndex().isVisible(oid) == visible) {
			
				output.add(oid);
				
			}
		}

		return output;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.syritro.gui.swing.view.ViewAwareComponent#setCurrentView(org.syritro.gui.swing.view.View)
	 */
	public void setCurrentView(View view) {
		
		// Any other view hides the menu but keeps the last VisibleGraphView reference.
		if (view instanceof VisibleGraphView) {
			this.visibleGraphView = (VisibleGraphView) view;
			this.setVisible(true);
		} else {
			this.setVisible(false);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.syritro.gui.swing.frame.SwingFrameBoundObject#setSwingFrame(org.syritro.gui.swing.SwingFrame)
	 */
	public void setSwingFrame(SwingFrame guiFrame) {
		
		this.guiFrame = guiFrame;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.syritro.gui.swing.frame.SwingFrameBoundObject#getSwingFrame()
	 */
	public SwingFrame getSwingFrame() {
		
		return this.guiFrame;
	}

	/**
	 * Determine if the given menu contains the given item.
	 * 
	 * @param jMenu the menu
	 * @param jMenuItem the item
	 * @return true if the menu contains the item, false otherwise
	 */
	public boolean containsItem(JMenu jMenu, JMenuItem jMenuItem) {

		int i;
		
		for (i = 0; i < jMenu.getItemCount(); i++) {
			
			// Compares by identity, so only the very item instance added to the menu matches.
			if (jMenu.getItem(i) == jMenuItem) {
				
				return true;
			}
		}

		return false;
	}
}
