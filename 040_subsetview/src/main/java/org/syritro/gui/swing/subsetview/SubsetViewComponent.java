/*
 * Ties a graph view's subsets to a ComparisonController. Picking rows in the subset table sets the
 * controller to none, one, two, three or N parents. The comparison table's model observes that
 * same controller and then shows the regions, while the child table lists the children of those
 * parents. One valueChanged handler serves both selection models and tells them apart by event
 * source. Switching to another graph replaces the subset and child models and the controller's
 * graph, and the footer label shows the controller's node and edge totals after each change.
 */
package org.syritro.gui.swing.subsetview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.syritro.gui.swing.defaultbundle.AllChildrenList;
import org.syritro.gui.swing.defaultbundle.AllSubsetList;
import org.syritro.gui.swing.defaultbundle.table.MapDBTable;
import org.syritro.gui.swing.defaultbundle.table.ObjectsTableModel;
import org.syritro.gui.swing.defaultbundle.table.SubsetTableModel;
import org.syritro.gui.swing.view.GUIFrameworkObserverViewComponent;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Three tables: the graph's subsets (the lowest selected row is A, then B and C; more than three
 * compare in N mode), the regions of the comparison with their sizes, and the children of the
 * chosen subsets coloured by region. Hovering a region row brushes its objects in the graph view,
 * clicking it selects them.
 */
public class SubsetViewComponent extends GUIFrameworkObserverViewComponent<GraphView> implements ListSelectionListener {

	SubsetView subsetView;

	MapDBTable subsetTable = new MapDBTable() {
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			// A new wrapper is built around the default renderer on every cell request, so no
			// state carries from one cell to the next.
			return new ComparisonCellRenderer(super.getCellRenderer(row, column));
		}
	};
	SubsetTableModel subsetModel;

	ComparisonTableModel comparisonModel;
	JTable comparisonTable;
	ComparisonMouseAdapter comparisonMouseAdapter;

	MapDBTable childTable = new MapDBTable() {
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			return new ChildCellRenderer(SubsetViewComponent.this, super.getCellRenderer(row, column));
		}
	};
	ObjectsTableModel childModel;
	AllChildrenList childList;

	JLabel stats = new JLabel();

	public SubsetViewComponent(SubsetView subsetView) {
		this.subsetView = subsetView;
		setOpaque(false);

		subsetTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		subsetTable.getSelectionModel().addListSelectionListener(this);

		comparisonModel = new ComparisonTableModel(subsetView.comparisonController);
		comparisonTable = new JTable(comparisonModel);
		comparisonTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		comparisonTable.setDefaultRenderer(State.Type.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				c.setBackground(ChildCellRenderer.getColorLight((State.Type) value));
				c.setForeground(Color.BLACK);
				return c;
			}
		});
		comparisonTable.setDefaultRenderer(ComparisonSetSize.class, new SetSizeRenderer());
		// This is the same listener as on the subset table; valueChanged checks the event source
		// to route each event.
		comparisonTable.getSelectionModel().addListSelectionListener(this);
		comparisonMouseAdapter = new ComparisonMouseAdapter(comparisonModel);
		comparisonTable.addMouseListener(comparisonMouseAdapter);
		comparisonTable.addMouseMotionListener(comparisonMouseAdapter);

		JSplitPane lower = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(comparisonTable),
				new JScrollPane(childTable));
		// The comparison table gets 30% of any extra height in the lower pane, and the subset
		// table gets 40% of the outer split.
		lower.setResizeWeight(0.3);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(subsetTable), lower);
		split.setResizeWeight(0.4);
		setContent(split);
		getFooterPanel().add(stats);
	}

	@Override
	public void setCurrentGraphView(GraphView graphView) {
		WorkspaceGraph graph = graphView == null ? null : graphView.getWorkspaceGraph();
		comparisonMouseAdapter.setGraphView(graphView);
		// The adapter gets the new view even when the graph is unchanged. The early return then
		// keeps the current models and selection instead of rebuilding them.
		if (graph == subsetView.comparisonController.getWorkspaceGraph()) {
			return;
		}
		// The listener is detached while the models are replaced, so selection events raised by
		// setModel do not reach subsetsSelected part-way through the swap. It is reattached
		// afterwards.
		subsetTable.getSelectionModel().removeListSelectionListener(this);
		subsetView.comparisonController.setWorkspaceGraph(graph);
		if (graph != null) {
			subsetModel = new SubsetTableModel(graph, new AllSubsetList(graph, null));
			subsetTable.setModel(subsetModel);
			childList = new AllChildrenList(graph, null);
			childModel = new ObjectsTableModel(graph, childList);
			childTable.setModel(childModel);
		} else {
			subsetModel = null;
			childModel = null;
			childList = null;
			subsetTable.setModel(new DefaultTableModel(new Object[0], 0));
			childTable.setModel(new DefaultTableModel(new Object[0], 0));
		}
		subsetTable.getSelectionModel().addListSelectionListener(this);
		updateStats();
		validate();
		repaint();
	}

	@Override
	public void selectionChanged() {
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Skips the intermediate events of a drag or shift-click, so the controller is updated
		// once per finished selection change.
		if (e.getValueIsAdjusting()) {
			return;
		}
		if (e.getSource() == comparisonTable.getSelectionModel()) {
			regionSelected();
		} else if (subsetModel != null) {
			subsetsSelected();
		}
	}

	/**
	 * Compares the subsets of the selected rows in ascending row order.
	 */
	private void subsetsSelected() {
		List<Long> parents = new ArrayList<Long>();
		// getSelectedRows returns indices in ascending order. With rows 5 and 2 selected, the
		// parents are the oid of row 2 then the oid of row 5, and row 2 becomes A.
		for (int row : subsetTable.getSelectedRows()) {
			parents.add(subsetModel.getOid(row));
		}
		ComparisonController controller = subsetView.comparisonController;
		switch (parents.size()) {
		case 0:
			controller.setNone();
			break;
		case 1:
			controller.setA(parents.get(0));
			break;
		case 2:
			controller.setAB(parents.get(0), parents.get(1));
			break;
		case 3:
			controller.setABC(parents.get(0), parents.get(1), parents.get(2));
			break;
		default:
			controller.setN(parents);
			break;
		}
		childList.setParents(parents);
		subsetTable.repaint();
		updateStats();
	}

	/**
	 * Replaces the graph view's selection with the objects of the clicked region.
	 */
	private void regionSelected() {
		int row = comparisonTable.getSelectedRow();
		GraphView graphView = subsetView.getGraphView();
		// Nothing happens without a selected row, or when the graph view cannot take an object
		// selection.
		if (row < 0 || !(graphView instanceof ObjectsSelectorView)) {
			return;
		}
		ComparisonSet set = comparisonModel.getComparisonSet(row);
		Collection<Long> oids = subsetView.comparisonController.getSet(set.type, set.countNodes, set.countEdges);
		// A null result leaves the graph view's selection untouched. Otherwise the ids are copied
		// into a new HashSet before replacing it.
		if (oids != null) {
			((ObjectsSelectorView) graphView).getSelectedObjects().replace(new HashSet<Long>(oids));
		}
	}

	private void updateStats() {
		ComparisonController controller = subsetView.comparisonController;
		if (controller.getWorkspaceGraph() == null) {
			stats.setText(null);
		} else {
			stats.setText("Nodes: " + controller.getNodeTotal() + " Edges: " + controller.getEdgeTotal());
		}
	}

	/**
	 * Draws a region's node or edge count as a bar in the region colour, scaled to the largest
	 * region.
	 */
	class SetSizeRenderer extends DefaultTableCellRenderer {
		/**
		 * Set by getTableCellRendererComponent and read by paintComponent, which the table calls
		 * in that order for each cell on this one renderer instance.
		 */
		ComparisonSetSize setSize;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			setSize = (ComparisonSetSize) value;
			return super.getTableCellRendererComponent(table, setSize == null ? null : setSize.size, isSelected,
					hasFocus, row, column);
		}

		@Override
		protected void paintComponent(Graphics g) {
			long max = subsetView.comparisonController.getMaxObjects();
			// NONE rows get no bar, and a zero maximum skips the division.
			if (setSize != null && setSize.setType != State.Type.NONE && max > 0) {
				g.setColor(ChildCellRenderer.getColorLight(setSize.setType));
				// The bar width is the size's share of the largest region, capped at the full
				// cell. For example, a 100-pixel cell with size 30 and max 120 gets a 25-pixel
				// bar.
				g.fillRect(0, 0, (int) (getWidth() * Math.min(1d, (double) setSize.size / max)), getHeight());
			}
			// With opacity off, the label does not fill its background over the bar while it
			// paints the text. Opacity is turned back on afterwards.
			setOpaque(false);
			super.paintComponent(g);
			setOpaque(true);
		}
	}
}
