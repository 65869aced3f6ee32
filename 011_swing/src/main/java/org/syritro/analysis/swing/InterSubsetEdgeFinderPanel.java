/*
 * Panel where the user chooses a tail subset and a head subset in a DualSubsetSelectorPanel and
 * sees, in a sortable object table, every edge that joins a node of one subset to a node of the
 * other in either direction. Each ChangeEvent from the selector either rebuilds the table model
 * together with the mouse listeners on the table, or clears the table when either subset is unset.
 * The "Copy Results" items then add the listed objects to the graph view's selection or replace it
 * with them.
 */
package org.syritro.analysis.swing;

import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Objects;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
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
import javax.swing.table.DefaultTableModel;

import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.defaultbundle.CollectionObjectsList;
import org.syritro.gui.swing.defaultbundle.DualSubsetSelectorPanel;
import org.syritro.gui.swing.defaultbundle.table.MapDBTable;
import org.syritro.gui.swing.defaultbundle.table.MapDBTableMouseAdapter;
import org.syritro.gui.swing.defaultbundle.table.ObjectsTableModel;
import org.syritro.gui.swing.defaultbundle.table.SortedObjectTableMouseListener;
import org.syritro.gui.swing.menu.MenuButton;
import org.syritro.gui.swing.panel.HeaderFooterPanel;
import org.syritro.gui.swing.view.ObjectsSelectorView;

public class InterSubsetEdgeFinderPanel extends JPanel implements ChangeListener, TableModelListener, ActionListener 
{
	MapDBTable 								objectTable = 			new MapDBTable();
	/**
	 * mouseAdapter and objectListener keep the listeners attached on the last rebuild so that the
	 * next rebuild can detach them.
	 */
	MapDBTableMouseAdapter					mouseAdapter = null;
	SortedObjectTableMouseListener			objectListener = null;
	ObjectsTableModel 						tableModel;
	DualSubsetSelectorPanel					selectorPanel;
	ObjectsSelectorView						graphView;
	
	JPopupMenu								transferMenu = new JPopupMenu();
	JMenuItem 								addToSelectionButton = new JMenuItem("Add to Selection");
	JMenuItem 								replaceSelectionButton = new JMenuItem("Replace Selection");
	

	
	/**
	 * Constructs a new panel to find the edges between a tail and a head subset.
	 * 
	 * @param graphView
	 */
	public InterSubsetEdgeFinderPanel(ObjectsSelectorView graphView)
	{
		this.graphView = graphView;
		
		setLayout(new BorderLayout());
		
		selectorPanel = new DualSubsetSelectorPanel(graphView, "Tail Subset", "Head Subset");
		selectorPanel.addChangeListener(this);
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// 0.7 gives the selector side 70 percent of any extra width when the split pane is
		// resized.
		splitPane.setResizeWeight(0.7);
		splitPane.setLeftComponent(selectorPanel);

		HeaderFooterPanel resultPanel = new HeaderFooterPanel();
		
		addToSelectionButton.addActionListener(this);
		replaceSelectionButton.addActionListener(this);
		
		transferMenu.add(addToSelectionButton);
		transferMenu.add(replaceSelectionButton);
		
		MenuButton transferMenuButton = new MenuButton(SwingGUIConstants.TRANSFER, "Copy Results", transferMenu);
		
		resultPanel.getHeaderPanel().add(transferMenuButton);
		resultPanel.setContent(new JScrollPane(objectTable));
		
		splitPane.setRightComponent(resultPanel);

		add(splitPane, BorderLayout.CENTER);
	}
	

	@Override
	public void stateChanged(ChangeEvent e)
	{
		long subsetA = selectorPanel.getASelection();
		long subsetB = selectorPanel.getBSelection();
		
		// Objects.InvalidOID marks a selector side with nothing chosen; both sides must hold a
		// subset before a search runs.
		if (subsetA != Objects.InvalidOID && subsetB != Objects.InvalidOID)
		{
			Set<Long>	searchResults = new HashSet<>();
			Set<Long> aNodes = graphView.getWorkspaceGraph().getGraphHierarchy().getNodes(subsetA);
			Set<Long> bNodes = graphView.getWorkspaceGraph().getGraphHierarchy().getNodes(subsetB);
			
			//neighbors of the A subset nodes that belong to the B subset.
			Set<Long> aPartners = new HashSet<>();
			for(long aChild : aNodes)
			{
				Set<Long> neighbors = graphView.getWorkspaceGraph().getObservableGraph().neighbors(aChild, EdgesDirection.Any);
				aPartners.addAll(neighbors);
			}
			// Only neighbours that are nodes of the head subset are kept, so aPartners ends up as
			// the set of B nodes adjacent to at least one A node, over edges in any direction.
			aPartners.retainAll(bNodes);
			
			
			// Every A node is paired with every partner, not only with its own neighbours, and
			// pairs with no edge add nothing. With 2 A nodes and 3 partners this makes 6 pairs and
			// 12 findEdges calls, one in each order. The HashSet stores an edge only once even
			// when several calls return it.
			for(long aChild : aNodes)
			{
				for(long aPartner : aPartners)
				{
					Set<Long> edges = graphView.getWorkspaceGraph().getObservableGraph().findEdges(aChild, aPartner);
					edges.addAll(graphView.getWorkspaceGraph().getObservableGraph().findEdges(aPartner, aChild));
					searchResults.addAll(edges);
				}
			}

			// The previous model's listener is detached so a discarded model can no longer trigger
			// tableChanged.
			if (tableModel != null)
			{
				tableModel.removeTableModelListener(this);
			}

			tableModel = 	new ObjectsTableModel(graphView.getWorkspaceGraph(), new CollectionObjectsList(graphView.getWorkspaceGraph(), null, new ArrayList<Long>(searchResults)));
			tableModel.addTableModelListener(this);
			
			objectTable.setModel(tableModel);
			
			// The previous listeners are removed before new ones are created; without this, each
			// change would stack another sorting handler and mouse adapter on the table. On the
			// first run these fields are null, and AWT ignores a null listener in
			// removeMouseListener.
			objectTable.getTableHeader().removeMouseListener(objectListener);
			objectTable.removeMouseListener(objectListener);
			// setTable registers the new listener on both the header and the table.
			objectListener = new SortedObjectTableMouseListener();
			objectListener.setTable(objectTable);

			objectTable.removeMouseListener(mouseAdapter);
			objectTable.removeMouseMotionListener(mouseAdapter);
			// The new adapter is bound to the new model and to the graph view.
			mouseAdapter = new MapDBTableMouseAdapter(tableModel);
			mouseAdapter.setGraphView(graphView);
		
			objectTable.addMouseListener(mouseAdapter);
			objectTable.addMouseMotionListener(mouseAdapter);

		}
		else
		{
			// The mouse adapter is detached and dropped. A DefaultTableModel with no columns and
			// no rows then blanks the table.
			objectTable.removeMouseListener(mouseAdapter);
			objectTable.removeMouseMotionListener(mouseAdapter);
			mouseAdapter = null;

			objectTable.setModel(new DefaultTableModel(new Object[0], 0));
		}
	}

	@Override
	public void tableChanged(TableModelEvent e)
	{
		objectTable.invalidate();
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Both items act only once a model exists and lists at least one object.
		if ( (e.getSource() == addToSelectionButton || e.getSource() == replaceSelectionButton) && tableModel != null && tableModel.getSortableOidList().size() > 0)
		{
			// Results are transferred only when they were built for the view's current workspace
			// graph, compared by identity.
			if (tableModel.getSortableOidList().getGraph() == graphView.getWorkspaceGraph())
			{
				if (e.getSource() == replaceSelectionButton)
					graphView.getSelectedObjects().replace(tableModel.getSortableOidList());
				else
					graphView.getSelectedObjects().add(tableModel.getSortableOidList());
			}
		}
	}
	
}
