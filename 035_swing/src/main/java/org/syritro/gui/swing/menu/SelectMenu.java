package org.syritro.gui.swing.menu;

import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.TypeList;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.util.SelectUtilities;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.gui.swing.view.View;

/**
 * Menu containing all options related to selecting objects in the Graph View.
 */
public class SelectMenu extends SwingMenu implements ActionListener,
SwingFrameBoundObject, GraphViewAwareComponent {

	public static final String SELECT_GROUP = "SELECT_GROUP";
	public static final String DESELECT_GROUP = "DESELECT_GROUP";
	public static final String INVERT_GROUP = "INVERT_GROUP";
	public static final String ADVANCED_GROUP = "ADVANCED_GROUP";
	public static final String TRANSFER_GROUP = "TRANSFER_GROUP";

	private JMenu selectSubMenu;
	private JMenu deselectSubMenu;
	private JMenu pasteSubMenu;
	
	private JMenuItem selectNodes, selectCompleteEdges;
	private JCheckBoxMenuItem outgoingCheckBox, ingoingCheckBox;
	private JMenuItem selectAll;
	private JMenuItem selectAllNodes;
	private JMenuItem selectAllEdges;
	private JMenuItem deselectAll, deselectNodes, deselectEdges;
	private JMenuItem invertSelected;
	private JMenuItem selectLoops, deselectLoops;
	private JMenu growSelectionMenu;

	/**
	 * Menu items are indexed 0..NUM_DEPTHS-1, and the last index carries the "Infinite Depth"
	 * label. Item i runs i+1 expansion rounds, so index 2 ("Depth 3") runs 3.
	 */
	private static final int NUM_DEPTHS = 11; // Depths 1 through 10 and infinite
	private JMenuItem[] growMenuItems = new JMenuItem[NUM_DEPTHS];
	private TypeMenu selectTypeMenu = new TypeMenu("Select by Type");
	private TypeMenu deselectTypeMenu = new TypeMenu("Deselect by Type");

	/**
	 * Set through setSwingFrame. The copy and paste actions dereference it, so they need it to be
	 * set before they are used.
	 */
	SwingFrame workspaceFrame;
	
	JMenuItem copySelectionMenuItem, pasteSelectionMenuItem, pasteSelectedNodesMenuItem,
			  pasteSelectedEdgesMenuItem, pasteSelectedTailsMenuItem, pasteSelectedHeadsMenuItem;
	
	/**
	 * Only an ObjectsSelectorView makes the actions do anything. With null or any other view,
	 * every menu action is ignored.
	 */
	View currentView = null;
	
	/**
	 * Constructor.
	 */
	public SelectMenu() {
		super("Selection");
		// Add Menu Hierarchy
		selectAll = new JMenuItem("Select All");
		selectAll.addActionListener(this);

		selectSubMenu = new JMenu("Select");
		selectAllNodes = new JMenuItem("All Nodes");
		selectAllNodes.addActionListener(this);
		selectAllEdges = new JMenuItem("All Edges");
		selectAllEdges.addActionListener(this);
		
		selectSubMenu.add(selectAllNodes);
		selectSubMenu.add(selectAllEdges);
		selectTypeMenu.addActionListener(this);
		selectSubMenu.add(selectTypeMenu);

		// selectSubMenu is a plain JMenu, so separators work here. Only SwingMenu turns
		// addSeparator into a no-op.
		selectSubMenu.addSeparator();
		// Advanced
		selectNodes = new JMenuItem("Select All Nodes Adjacent to Selected Edges");
		selectNodes.addActionListener(this);
		selectSubMenu.add(selectNodes);
		selectCompleteEdges = new JMenuItem("Select All Edges Between Selected Nodes");
		selectCompleteEdges.addActionListener(this);
		selectSubMenu.add(selectCompleteEdges);
		selectSubMenu.addSeparator();

		deselectSubMenu = new JMenu("Deselect");

		deselectAll = new JMenuItem("Deselect All");
		deselectAll.addActionListener(this);
		
		deselectLoops = new JMenuItem("Deselect Loops");
		deselectLoops.addActionListener(this);
		
		deselectEdges = new JMenuItem("All Edges");
		deselectEdges.addActionListener(this);
		deselectNodes = new JMenuItem("All Nodes");
		deselectNodes.addActionListener(this);
		
		invertSelected = new JMenuItem("Invert Selection");
		invertSelected.addActionListener(this);
		selectLoops = new JMenuItem("Select Loops");
		selectLoops.addActionListener(this);
		growSelectionMenu = new JMenu("Grow Selection");

		ingoingCheckBox = new JCheckBoxMenuItem("Include Ingoing", true);
		outgoingCheckBox = new JCheckBoxMenuItem("Include Outgoing", true);

		// The last slot gets the infinite-depth label and every other slot gets "Depth i+1", so
		// index 0 is "Depth 1".
		for (int i = 0; i < NUM_DEPTHS; i++) {
			if (i == (NUM_DEPTHS - 1)) {
				growMenuItems[i] = new JMenuItem(
						"Infinite Depth (Entire Connected Component)");
			} else {
				growMenuItems[i] = new JMenuItem("Depth " + (i + 1));
			}
			growMenuItems[i].addActionListener(this);
			growSelectionMenu.add(growMenuItems[i]);
		}
		// Add keyboard accelerators for growing selection by depth 1 and by infinite depth
		growMenuItems[0].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		growMenuItems[NUM_DEPTHS - 1].setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_G, InputEvent.SHIFT_MASK
						| Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		growSelectionMenu.addSeparator();
		growSelectionMenu.add(outgoingCheckBox);
		growSelectionMenu.add(ingoingCheckBox);
		selectSubMenu.add(selectLoops);
		selectSubMenu.addSeparator();

		// Add Keyboard accelerators.
		this.setMnemonic('S');
		selectAll.setMnemonic('A');
		selectAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		deselectNodes.setMnemonic('D');
		deselectNodes.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		invertSelected.setMnemonic('I');
		invertSelected.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		growSelectionMenu.setMnemonic('G');

		// Add all submenus to the menu in the intended hierarchy.
		selectSubMenu.add(growSelectionMenu);

		// Groups appear in the order their key is first used: SELECT, INVERT, DESELECT, TRANSFER.
		// SwingMenu puts a separator between consecutive groups, so reordering these calls
		// reorders the menu.
		add(selectAll, SELECT_GROUP);
		add(selectSubMenu, SELECT_GROUP);

		add(invertSelected, INVERT_GROUP);

		add(deselectAll, DESELECT_GROUP);

		deselectSubMenu.add(deselectNodes);
		deselectSubMenu.add(deselectEdges);
		
		deselectTypeMenu.addActionListener(this);
		deselectSubMenu.add(deselectTypeMenu);
		deselectSubMenu.addSeparator();
		deselectSubMenu.add(deselectLoops);
		add(deselectSubMenu, DESELECT_GROUP);
		
		copySelectionMenuItem = new JMenuItem("Copy Selection");
		copySelectionMenuItem.addActionListener(this);
		add(copySelectionMenuItem, TRANSFER_GROUP);
		
		pasteSelectionMenuItem = new JMenuItem("Paste Selection");
		pasteSelectionMenuItem.addActionListener(this);
		add(pasteSelectionMenuItem, TRANSFER_GROUP);
		
		pasteSubMenu = new JMenu("Paste");
		
		pasteSelectedNodesMenuItem = new JMenuItem("Paste Selected Nodes");
		pasteSelectedNodesMenuItem.addActionListener(this);
		pasteSubMenu.add(pasteSelectedNodesMenuItem);
		
		pasteSelectedEdgesMenuItem = new JMenuItem("Paste Selected Edges");
		pasteSelectedEdgesMenuItem.addActionListener(this);
		pasteSubMenu.add(pasteSelectedEdgesMenuItem);
		
		pasteSelectedTailsMenuItem = new JMenuItem("Paste Selected Tail Nodes");
		pasteSelectedTailsMenuItem.addActionListener(this);
		pasteSubMenu.add(pasteSelectedTailsMenuItem);
		
		pasteSelectedHeadsMenuItem = new JMenuItem("Paste Selected Head Nodes");
		pasteSelectedHeadsMenuItem.addActionListener(this);
		pasteSubMenu.add(pasteSelectedHeadsMenuItem);

		add(pasteSubMenu, TRANSFER_GROUP);
		
		
	}

	/**
	 * Utility method to retrieve all edges contained in a graph from database.
	 * 
	 * @param graph
	 *            The given graph.
	 * @return A collection of the oids of all edges in the graph.
	 */
	public static Collection<Long> getEdges(ObservableGraph graph) {
		TypeList types = graph.findEdgeTypes();
		return getObjects(graph, types);
	}

	/**
	 * Utility method to retrieve all nodes contained in a graph from database.
	 * 
	 * @param graph
	 *            The given graph.
	 * @return A collection of the oids of all nodes in the graph.
	 */
	public static Collection<Long> getNodes(ObservableGraph graph) {
		TypeList types = graph.findNodeTypes();
		return getObjects(graph, types);

	}

	/**
	 * Convenience method to return all objects in a database matching a type.
	 * 
	 * @param graph
	 *            The graph or database to search.
	 * @param types
	 *            The the GraphViewObject types to return.
	 * @return A collection of the oids of all objects matching the types.
	 */
	public static Collection<Long> getObjects(ObservableGraph graph, TypeList types) {
		// Returns a fresh mutable LinkedList. The "Select All" action appends edges to the result
		// of getNodes, which relies on this.
		LinkedList<Long> toAdd = new LinkedList<Long>();
		for (int type : types) {
			toAdd.addAll(getOids(graph, type));
		}
		return toAdd;
	}

	/**
	 * Convenience method. Will get all oids and return them as a collection.
	 * 
	 * @param graph
	 *            The graph to use.
	 * @param type
	 *            The type to search using.
	 * @return A collection contain a single OID for each object matching the
	 *         type.
	 */
	public static Collection<Long> getOids(ObservableGraph graph,
			int type) {
		// The results are copied into a new list, so callers can modify it without touching the
		// collection returned by graph.select.
		LinkedList<Long> toAdd = new LinkedList<Long>();
		Iterator<Long> i = graph.select(type).iterator();
		while (i.hasNext()) {
			toAdd.add(i.next());
		}
		return toAdd;
	}

	/**
	 * ActionListener for the Select Menu.
	 * Fired when any of the menu items are selected.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		
		// Every action works on the selection of the current view. Views of other kinds fall
		// through silently.
		if (currentView != null && currentView instanceof ObjectsSelectorView) {
			ObjectsSelectorView objectsSelectorView = (ObjectsSelectorView) currentView;
			
			// Get the current graph.
			ObservableGraph graph = objectsSelectorView.getWorkspaceGraph().getObservableGraph();
			// Determine which action was fired.
			if (src == selectAll) {
				Collection<Long> toAdd = getNodes(graph);
				toAdd.addAll(getEdges(graph));
				objectsSelectorView.getSelectedObjects().add(toAdd);

			} // Selected a type to highlight, (assumes the action command holds
				// the type id).
			else if (src == selectTypeMenu) {
				// The action command must be a decimal type id. A non-numeric command throws
				// NumberFormatException.
				Integer type = Integer.valueOf(e.getActionCommand());
				Collection<Long> toAdd = graph.select(type);
				objectsSelectorView.getSelectedObjects().add(toAdd);
			}// Select all nodes and add to selection collection.
			else if (src == selectAllNodes) {
				objectsSelectorView.getSelectedObjects().add(getNodes(graph));
			}// Select all edges and add to selection collection.
			else if (src == selectAllEdges) {
				objectsSelectorView.getSelectedObjects().add(getEdges(graph));
			}// Clear selection.
			else if (src == deselectAll) {
				objectsSelectorView.getSelectedObjects().clear();
			}// Remove all edges in selection.
			else if (src == deselectEdges) {
				// Matching oids are collected first and removed after the loop, so the selection
				// is never modified while it is being iterated.
				Set<Long> toRemove = new TreeSet<Long>();
				Iterator<Long> i = objectsSelectorView.getSelectedObjects().iterator();
				while (i.hasNext()) {
					long oid = i.next();
					int type = graph.getObjectType(oid);
					if (graph.isTypeEdge(type)) {
						toRemove.add(oid);
					}
				}
				objectsSelectorView.getSelectedObjects().remove(toRemove);
			} // Remove all nodes from selection.
			else if (src == deselectNodes) {
				Set<Long> toRemove = new TreeSet<Long>();
				Iterator<Long> i = objectsSelectorView.getSelectedObjects().iterator();
				while (i.hasNext()) {
					long oid = i.next();
					int type = graph.getObjectType(oid);
					if (graph.isTypeNode(type)) {
						toRemove.add(oid);
					}
				}
				objectsSelectorView.getSelectedObjects().remove(toRemove);
			}// Remove all object of a type in selection.
			else if (src == deselectTypeMenu) {
				Integer type = Integer.valueOf(e.getActionCommand());
				Set<Long> toRemove = graph.select(type);
				objectsSelectorView.getSelectedObjects().remove(toRemove);
			} // Toggle selection for all objects in the graph.
			else if (src == invertSelected) {
				// All objects in the graph minus the selected ones. For example, graph {1,2,3}
				// with {2} selected becomes {1,3}.
				Set<Long> toAdd = graph.select();
				Iterator<Long> i = objectsSelectorView.getSelectedObjects().iterator();
				while (i.hasNext()) {
					toAdd.remove(i.next());
				}
				// Replace contents of current selection with the total selection collection.
				objectsSelectorView.getSelectedObjects().replace(toAdd);
			} // Select all nodes that are adjacent to an Edge.
			else if (src == selectNodes) {
				// The TreeSet keeps one copy of an endpoint shared by several selected edges.
				Set<Long> toAdd = new TreeSet<Long>();
				Iterator<Long> i = objectsSelectorView.getSelectedObjects().edgeIterator();
				while (i.hasNext()) {
					long edge = i.next();
					EdgeData edgeData = graph.getEdgeData(edge);
					toAdd.add(edgeData.getHead());
					toAdd.add(edgeData.getTail());
				}
				objectsSelectorView.getSelectedObjects().add(toAdd);
			} // Select all edges between 2 selected Nodes.
			else if (src == selectCompleteEdges) {
				// An edge between two selected nodes is found from both ends, and the TreeSet
				// keeps it once. A self-loop on a selected node is included, because its peer is
				// the node itself.
				Set<Long> toAdd = new TreeSet<Long>();
				Iterator<Long> i = objectsSelectorView.getSelectedObjects().nodeIterator();

				while (i.hasNext()) {
					long head = i.next();
					int type = graph.getObjectType(head);
					if (graph.isTypeNode(type)) {
						Set<Long> edges = graph.findEdges(head, EdgesDirection.Any);
						for (long edge : edges) {
							long tail = graph.getEdgePeer(edge, head);
							if (objectsSelectorView.getSelectedObjects().exists(tail)) {
								toAdd.add(edge);
							}
						}
					}
				}
				objectsSelectorView.getSelectedObjects().add(toAdd);
			} else if (src == selectLoops) {
				// Scans every edge in the graph, not just the selected ones. A loop is an edge
				// whose head and tail are the same node.
				Set<Long> toAdd = new TreeSet<Long>();
				for (long edge : objectsSelectorView.getWorkspaceGraph()
						.getObservableGraph().selectEdges()) {
					EdgeData edgeData = objectsSelectorView.getWorkspaceGraph()
							.getObservableGraph().getEdgeData(edge);
					if (edgeData.getHead() == edgeData.getTail()) {
						toAdd.add(edge);
					}
				}
				objectsSelectorView.getSelectedObjects().add(toAdd);
			}else if (src == deselectLoops) {
				// Like "Select Loops", this scans all edges in the graph and removes each loop
				// from the selection.
				Set<Long> toRemove = new TreeSet<Long>();
				for (long edge : objectsSelectorView.getWorkspaceGraph()
						.getObservableGraph().selectEdges()) {
					EdgeData edgeData = objectsSelectorView.getWorkspaceGraph()
							.getObservableGraph().getEdgeData(edge);
					if (edgeData.getHead() == edgeData.getTail()) {
						toRemove.add(edge);
					}
				}
				objectsSelectorView.getSelectedObjects().remove(toRemove);
			}
			else if (src == copySelectionMenuItem) {
				// The copy and paste items require workspaceFrame to be non-null.
				workspaceFrame.getSelectUtilities().copy(objectsSelectorView);
			}
			else if (src == pasteSelectionMenuItem) {
				workspaceFrame.getSelectUtilities().paste(objectsSelectorView);
			}
			else if (src == pasteSelectedNodesMenuItem) {
				workspaceFrame.getSelectUtilities().pasteSpecial(objectsSelectorView, SelectUtilities.PasteType.NODES);
			}
			else if (src == pasteSelectedEdgesMenuItem) {
				workspaceFrame.getSelectUtilities().pasteSpecial(objectsSelectorView, SelectUtilities.PasteType.EDGES);
			}
			else if (src == pasteSelectedTailsMenuItem) {
				workspaceFrame.getSelectUtilities().pasteSpecial(objectsSelectorView, SelectUtilities.PasteType.TAILS);
			}
			else if (src == pasteSelectedHeadsMenuItem) {
				workspaceFrame.getSelectUtilities().pasteSpecial(objectsSelectorView, SelectUtilities.PasteType.HEADS);
			} // Catchall to check whether the user selected one of the items that grow by depth.
			else {
			for (int i = 0; i < NUM_DEPTHS; i++) {
				if (src == growMenuItems[i]) {
					// Direction follows the two checkboxes. If both are unchecked, edgeDirection
					// stays null and nothing is added.
					EdgesDirection edgeDirection = null;
					if (ingoingCheckBox.isSelected()
							&& outgoingCheckBox.isSelected()) {
						edgeDirection = EdgesDirection.Any;
					} else if (ingoingCheckBox.isSelected()
							&& !outgoingCheckBox.isSelected()) {
						edgeDirection = EdgesDirection.Ingoing;
					} else if (!ingoingCheckBox.isSelected()
							&& outgoingCheckBox.isSelected()) {
						edgeDirection = EdgesDirection.Outgoing;
					}

					if (edgeDirection != null) {
						// For each level to grow, recurse through each Node and
						// Edge by depth
						for (int j = 0; j <= i || i == NUM_DEPTHS - 1; j++) {
							// Each round gathers new objects into toAdd and adds them only after
							// the node iteration ends. Nodes reached in a round are therefore
							// expanded only in the next round, and the selection is not modified
							// mid-iteration. On path A-B-C-D with {A} selected, depth 2 adds AB
							// and B, then BC and C.
							Set<Long> toAdd = new TreeSet<Long>();
							// For each node in the Selection.
							Iterator<Long> k = objectsSelectorView.getSelectedObjects().nodeIterator();
							while (k.hasNext()) {
								// Add all edges and nodes from that edge and nodes not already present in selection collection. 
								long node = k.next();
								Set<Long> edges = graph.findEdges(node, edgeDirection);

								for (long edge : edges) {
									if (!objectsSelectorView.getSelectedObjects().exists(edge)) {
										toAdd.add(edge);
									}
									// The peer is added even when the edge is already selected, so
									// a selected edge with an unselected endpoint still pulls that
									// endpoint in.
									long peer = graph.getEdgePeer(edge, node);
									if (!objectsSelectorView.getSelectedObjects().exists(peer)) {
										toAdd.add(peer);
									}
								}
							}
							objectsSelectorView.getSelectedObjects().add(toAdd);
							if (toAdd.isEmpty()) {
								break;
							}
						}
					}
				}

			}
			}
		}
	}

	public void setSwingFrame(SwingFrame guiFrame) {
		workspaceFrame = guiFrame;
		
	}
	
	public SwingFrame getSwingFrame() {
		return workspaceFrame;
		
	}

	@Override
	public void setCurrentGraphView(GraphView graphView) {
		// Any GraphView is stored, but actions only run when it is an ObjectsSelectorView.
		this.currentView = graphView;
	}
}
