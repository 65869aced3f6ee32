/*
 * Panel that gathers, for every ordered pair of distinct subsets in the workspace graph's
 * hierarchy, the edges found between their child nodes and shows them in an InterSubsetEdgePanel
 * inside a HeaderFooterPanel. compute runs once in the constructor and again on each ChangeEvent.
 * Each run rebuilds the whole result grid and replaces the panel content. A "Copy Results" menu
 * button with two items sits in the header.
 */
package org.syritro.analysis.swing;

import com.sparsity.sparksee.gdb.Type;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.defaultbundle.table.MapDBTable;
import org.syritro.gui.swing.menu.MenuButton;
import org.syritro.gui.swing.panel.HeaderFooterPanel;
import org.syritro.gui.swing.view.ObjectsSelectorView;

public class InterSubsetEdgeCountFinderPanel extends JPanel implements ChangeListener, TableModelListener, ActionListener 
{
	private static final long	serialVersionUID	= 1L;
	
	
	MapDBTable 				objectTable = new MapDBTable();
	ObjectsSelectorView
							graphView;
	
	JPopupMenu				transferMenu = new JPopupMenu();
	JMenuItem 				addToSelectionButton = new JMenuItem("Add to Selection");
	JMenuItem 				replaceSelectionButton = new JMenuItem("Replace Selection");
	HeaderFooterPanel 		resultPanel;
	
	
	/**
	 * Constructs a new panel listing the edges between subsets.
	 * 
	 * @param graphView
	 */
	public InterSubsetEdgeCountFinderPanel(ObjectsSelectorView graphView)
	{
		this.graphView = graphView;
		
		setLayout(new BorderLayout());
		
		resultPanel = new HeaderFooterPanel();
		
		
		
		addToSelectionButton.addActionListener(this);
		replaceSelectionButton.addActionListener(this);
		
		transferMenu.add(addToSelectionButton);
		transferMenu.add(replaceSelectionButton);
		
		MenuButton transferMenuButton = new MenuButton(SwingGUIConstants.TRANSFER, "Copy Results", transferMenu);
		
		resultPanel.getHeaderPanel().add(transferMenuButton);
		// This scroll pane around objectTable is shown only until compute, called just below,
		// replaces the content.
		resultPanel.setContent(new JScrollPane(objectTable));
		
		// compute runs before the result panel is added to this panel, so the first results are
		// already in place when the panel is first laid out.
		compute();
		
		add(resultPanel);
	}
	

	@Override
	public void stateChanged(ChangeEvent e)
	{
		compute();
	}


	@Override
	public void tableChanged(TableModelEvent e)
	{
		// Invalidating marks the table for a new layout on the next validation pass.
		objectTable.invalidate();
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == addToSelectionButton || e.getSource() == addToSelectionButton)
		{
		}
	}
	
	
	
	//----------------------------------------------------------------
	// Private Methods
	//----------------------------------------------------------------

	private void compute()
	{
		// The hierarchy and the graph are fetched again on every run, so each recompute reflects
		// the subsets present at that moment.
		GraphHierarchy hierarchy = graphView.getWorkspaceGraph().getGraphHierarchy();
		
		ArrayList<Long> subsets = new ArrayList<>(hierarchy.findSubsets());
		
		// Rows and columns follow the positions of subsets in the subsets list: row i is the tail
		// subset and column j the head subset. A cell stays null while no edge has been recorded
		// for that pair. For three subsets this is a 3x3 grid whose diagonal is never filled,
		// because pairs of equal ids are skipped and mirrored entries always go to [j][i] with i
		// different from j.
		List[][] results = new List[subsets.size()][subsets.size()];
		ObservableGraph og = graphView.getWorkspaceGraph().getObservableGraph();
		
		int i = 0;
		for(long subsetA : subsets)
		{
			int j = 0;
			for(long subsetB : subsets)
			{
				if (subsetA != subsetB)
				{
					for(long subsetANode : hierarchy.getChildren(subsetA))
					{
						for(long subsetBNode : hierarchy.getChildren(subsetB))
						{
							// Queried with the tail subset's child first and the head subset's
							// child second.
							Set<Long> out = og.findEdges(subsetANode, subsetBNode);
							
							for(long edge : out)
							{
								List<Long> list = results[i][j];
								if (list == null)
								{
									list = new ArrayList<>();
									results[i][j] = list;
								}
								list.add(edge);
								
								// undirected edges are counted in both directions
								Type type = og.getType(og.getObjectType(edge));
								// An undirected edge is also recorded in the mirrored cell [j][i],
								// so that the reversed pair shows it too. Directed edges go only
								// into [i][j].
								if (!type.getIsDirected())
								{
									list = results[j][i];
									if (list == null)
									{
										list = new ArrayList<>();
										results[j][i] = list;
									}
									list.add(edge);
								}
							}
							
							
						}
					}
				}
				
				
				
				// Both indices advance even for skipped pairs, so they keep matching positions in
				// subsets.
				j++;
			}
			i++;
		}
		
		// The grid, the subset order and the view are handed on together, and the order in subsets
		// is what gives each row and column its meaning.
		resultPanel.setContent(new JScrollPane(new InterSubsetEdgePanel(graphView, subsets, results)));
	}
	
}
