/*
 * Builds the region rows of a subset comparison table from the controller's mode and keeps them in
 * sets, which every TableModel method reads by row index. The model observes the controller; each
 * notification clears and rebuilds the whole list, then tells the table its data changed.
 */
package org.syritro.gui.swing.subsetview;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.table.AbstractTableModel;

import org.syritro.gui.swing.subsetview.ComparisonController.Mode;

/**
 * One row per region of the controller's current mode, with its node and edge counts; the last
 * row (NONE) counts the objects in no region. Rebuilt whenever the controller changes.
 */
public class ComparisonTableModel extends AbstractTableModel implements Observer {

	ComparisonController comparisonController;
	List<ComparisonSet> sets = new ArrayList<ComparisonSet>();

	public ComparisonTableModel(ComparisonController comparisonController) {
		this.comparisonController = comparisonController;
		// Registering as observer lets any later controller change rebuild the rows. The
		// constructor fills them once itself because no notification has arrived yet.
		comparisonController.addObserver(this);
		updateSets();
	}

	private void updateSets() {
		sets.clear();
		Mode mode = comparisonController.getMode();
		// Rows are appended in a fixed order: DOUBLE yields A, AB, B, and TRIPLE adds BC, C, CA,
		// ABC after those. So TRIPLE with a graph set gives eight rows, counting NONE.
		if (mode == Mode.SINGLE || mode == Mode.DOUBLE || mode == Mode.TRIPLE) {
			addSet(State.Type.A, comparisonController.getaSetParent());
		}
		if (mode == Mode.DOUBLE || mode == Mode.TRIPLE) {
			addSet(State.Type.AB, null);
			addSet(State.Type.B, comparisonController.getbSetParent());
		}
		if (mode == Mode.TRIPLE) {
			addSet(State.Type.BC, null);
			addSet(State.Type.C, comparisonController.getcSetParent());
			addSet(State.Type.CA, null);
			addSet(State.Type.ABC, null);
		}
		if (mode == Mode.N) {
			addSet(State.Type.M, null);
			addSet(State.Type.A, null);
		}
		if (comparisonController.getWorkspaceGraph() != null) {
			addSet(State.Type.NONE, null);
		}
	}

	private void addSet(State.Type type, Long parent) {
		// Both sizes are fetched when the row is built, so getValueAt serves these stored counts
		// until the next rebuild.
		sets.add(new ComparisonSet(type, parent, comparisonController.getSetSize(type, true, false),
				comparisonController.getSetSize(type, false, true)));
	}

	public ComparisonSet getComparisonSet(int row) {
		return sets.get(row);
	}

	@Override
	public int getRowCount() {
		return sets.size();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Region";
		case 1:
			return "Nodes";
		default:
			return "Edges";
		}
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0 ? State.Type.class : ComparisonSetSize.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		ComparisonSet set = sets.get(row);
		switch (column) {
		case 0:
			return set.type;
		case 1:
			return set.nodeSize;
		default:
			return set.edgeSize;
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		updateSets();
		// Without this event the table would keep its old row count after the list is rebuilt.
		fireTableDataChanged();
	}
}
