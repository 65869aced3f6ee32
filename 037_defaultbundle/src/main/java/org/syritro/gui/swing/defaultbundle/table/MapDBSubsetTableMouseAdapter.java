package org.syritro.gui.swing.defaultbundle.table;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;

import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;

/**
 * Mouse adapter for tables backed by a {@link MapDBTableModel}.
 * 
 * 
 */
public class MapDBSubsetTableMouseAdapter extends MouseInputAdapter {

	/** Table model to adapt. */
	MapDBTableModel tableModel;

	/** Selector view to update. */
	ObjectsSelectorView selectorView = null;

	/** Activates preview of the children when hovering over an
	 * object with children. */
	boolean showChildPreview;

	/** Activates preview of the hovered object itself. */
	boolean showParentPreview;

	/**
	 * Constructor.
	 *
	 * @param tableModel model to adapt
	 */
	public MapDBSubsetTableMouseAdapter(MapDBTableModel tableModel) {
	
		this.tableModel = tableModel;
	
		// Child preview starts off. Parent preview starts off too, as the field's default.
		this.showChildPreview = false;
	}

	/**
	 * Sets the child preview.
	 *
	 *
	 * @param showChildPreview true to preview children, false otherwise
	 */
	public void setChildPreview(boolean showChildPreview) {
	
		this.showChildPreview = showChildPreview;
	}

	/**
	 * Sets the parent preview.
	 *
	 *
	 * @param showParentPreview true to preview parents, false otherwise
	 */
	public void setParentPreview(boolean showParentPreview) {
	
		this.showParentPreview = showParentPreview;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseAdapter#mouseMoved(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
	
		if (this.selectorView != null) {
			JTable aTable = (JTable) e.getSource();
			int itsRow = aTable.rowAtPoint(e.getPoint());

			long oid = this.tableModel.getOid(itsRow);

			// With both previews off the list stays empty, and that empty selection still replaces
			// the previous preview.
			ArrayList<Long> oids = new ArrayList<Long>();

			if (this.showParentPreview) {
				oids.add(oid);
			}

			// Only subset objects have children to preview.
			if (this.showChildPreview && this.selectorView.getWorkspaceGraph().getGraphHierarchy().isGraphSubset(oid)) {
				oids.addAll(this.selectorView.getWorkspaceGraph().getGraphHierarchy().getChildren(oid));
			}

			// This runs on every mouse move, even within the same row.
			this.selectorView.setTemporarySelection(oids);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {
	
		if (this.selectorView != null) {
			// Leaving the table clears the preview so it does not linger.
			this.selectorView.clearTemporarySelection();
		}
	}

	/**
	 * Sets the graph view.
	 *
	 *
	 * @param graphView the new graph view
	 */
	public void setGraphView(GraphView graphView) {
	
		// Any other view, or null, turns off both handlers, since they check selectorView first.
		if (graphView != null && graphView instanceof ObjectsSelectorView) {
	
			this.selectorView = (ObjectsSelectorView) graphView;
	
		} else {
			this.selectorView = null;
		}
	}
}
