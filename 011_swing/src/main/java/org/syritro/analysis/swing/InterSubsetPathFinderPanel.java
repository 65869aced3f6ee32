/*
 * Lets the user choose a tail subset and a head subset and, on each change, runs a breadth-first
 * shortest-path search over outgoing edges from every child of the first to every child of the
 * second inside a graph session. The per-pair edge lists fill a matrix shown in a PathPanel, and
 * the distinct edges of all paths go into a table model. The "Copy Results" menu adds that edge
 * list to the view's selection or replaces the selection with it.
 */
package org.syritro.analysis.swing;

import com.sparsity.sparksee.algorithms.SinglePairShortestPath;
import com.sparsity.sparksee.algorithms.SinglePairShortestPathBFS;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.OIDList;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Session;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.syritro.dex.SessionRunnable;
import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.defaultbundle.CollectionObjectsList;
import org.syritro.gui.swing.defaultbundle.DualSubsetSelectorPanel;
import org.syritro.gui.swing.defaultbundle.table.MapDBTable;
import org.syritro.gui.swing.defaultbundle.table.MapDBTableMouseAdapter;
import org.syritro.gui.swing.defaultbundle.table.ObjectsTableModel;
import org.syritro.gui.swing.menu.MenuButton;
import org.syritro.gui.swing.panel.HeaderFooterPanel;
import org.syritro.gui.swing.view.ObjectsSelectorView;

public class InterSubsetPathFinderPanel extends JPanel implements ChangeListener, TableModelListener, ActionListener {

	MapDBTable objectTable;
	MapDBTableMouseAdapter mouseAdapter = null;
	/**
	 * Null until a search completes; actionPerformed checks for that before copying.
	 */
	ObjectsTableModel tableModel ;
	DualSubsetSelectorPanel selectorPanel;
	ObjectsSelectorView graphView;	
	JPopupMenu transferMenu = new JPopupMenu();
	JMenuItem addToSelectionButton = new JMenuItem ("Add to Selection");
	JMenuItem replaceSelectionButton = new JMenuItem ("Replace Selection");
	HeaderFooterPanel resultPanel;
	
	public InterSubsetPathFinderPanel(ObjectsSelectorView graphView) {
		super ();
		objectTable = new MapDBTable ();
		this.graphView = graphView;
		setLayout(new BorderLayout());

		selectorPanel = new DualSubsetSelectorPanel(graphView, "Tail Child", "Head Child");
		selectorPanel.addChangeListener(this);
		JSplitPane splitPane = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT);
		// The selector side takes 70 percent of any extra width.
		splitPane.setResizeWeight(0.7);
		splitPane.setLeftComponent(selectorPanel);
		
		resultPanel = new HeaderFooterPanel ();
		addToSelectionButton.addActionListener (this);
		replaceSelectionButton.addActionListener (this);
		transferMenu.add(addToSelectionButton);
		transferMenu.add(replaceSelectionButton);
		MenuButton transferMenuButton = new MenuButton (SwingGUIConstants.TRANSFER, "Copy Results", transferMenu);
		resultPanel.getHeaderPanel().add(transferMenuButton);	
		// The table is only the initial content; every selection change swaps in a new component.
		resultPanel.setContent(new JScrollPane(objectTable));
		
		splitPane.setRightComponent(resultPanel);
		
		add (splitPane, BorderLayout.CENTER);
		
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		long subsetA = selectorPanel.getASelection();
		long subsetB = selectorPanel.getBSelection();
		
		// Shortest outgoing path (as edges) from every tail child to every head child
		if (subsetA != Objects.InvalidOID && subsetB != Objects.InvalidOID) {
			// Copied into lists so the positions i and j stay fixed for both the results matrix
			// and PathPanel.
			final List<Long> aNodes = new ArrayList<Long> (graphView.getWorkspaceGraph().getGraphHierarchy().getNodes(subsetA));
			final List<Long> bNodes = new ArrayList<Long> (graphView.getWorkspaceGraph().getGraphHierarchy().getNodes(subsetB));
			final List <
			Long>[][] results = new List[aNodes.size()][];
			SessionRunnable graphRunnable = new SessionRunnable() {
	
				@Override
				public void run(Session session) {
					for (int i = 0; i < aNodes.size(); i++) {
						results[i] = new List[bNodes.size()];
						long aChild = aNodes.get(i);
						for (int j = 0; j < bNodes.size(); j++) {
							long bChild = bNodes.get(j);
							// One search per pair, so three tail children and four head children
							// give twelve searches.
							SinglePairShortestPath sp = new SinglePairShortestPathBFS(session, aChild, bChild);
							sp.setMaximumHops(0);
							sp.addAllNodeTypes();
							// Only outgoing edges are followed, so a path runs from the tail child
							// to the head child along edge direction.
							sp.addAllEdgeTypes(EdgesDirection.Outgoing);
							sp.run();
							// Every cell of a finished row gets a list, empty when no path exists,
							// so the union below meets no null cell.
							results[i][j] = new ArrayList<Long>();
							if (sp.exists()) {
								OIDList result = sp.getPathAsEdges();
								for (long oid: result) {
									results[i][j].add(oid);
								}
							}
		
							// Each search object is closed before the next one is made.
							sp.close();
						}
					}
				}
			};
			try {
				// The matrix is read right after this call, so it relies on run returning only
				// once the runnable has finished.
				graphView.getWorkspaceGraph().getObservableGraph().run(graphRunnable);
			} catch (Exception e1) {
					// Rows left unfilled by the failure are null, so no matrix is built from them.
					e1.printStackTrace();
					resultPanel.setContent(new JPanel());
					return;
			}
			// The edges of every path are the results that Copy Results passes to the selection.
			Set<Long> pathEdges = new HashSet<Long>();
			for (List<Long>[] row : results) {
				for (List<Long> path : row) {
					pathEdges.addAll(path);
				}
			}
			// The model is built over the workspace graph that actionPerformed later compares
			// against the view's graph.
			tableModel = new ObjectsTableModel(graphView.getWorkspaceGraph(), new CollectionObjectsList(graphView.getWorkspaceGraph(), null, new ArrayList<Long>(pathEdges)));
			resultPanel.setContent(new JScrollPane (new PathPanel (graphView, aNodes, bNodes, results)));
		} else {
			resultPanel.setContent(new JPanel());
		}
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		objectTable.invalidate();
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if ( (e.getSource() == addToSelectionButton) || (e.getSource() == replaceSelectionButton) ) {
			// An empty or missing result does nothing, so Replace Selection leaves the current
			// selection untouched in that case.
			if (tableModel != null && tableModel.getSortableOidList().size()>0) {
				// Results are only copied when they belong to the same workspace graph as this
				// view.
				if (tableModel.getSortableOidList().getGraph() == graphView.getWorkspaceGraph()) {
					// Replace clears the selection first and then takes the same add path as Add
					// to Selection.
					if (e.getSource() == replaceSelectionButton) {
						graphView.getSelectedObjects().clear();
					}
					graphView.getSelectedObjects().add(tableModel.getSortableOidList());
				}
			}
		}				
	}
	
}
