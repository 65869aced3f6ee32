/*
 * Shows the objects selected in the current ObjectsSelectorView as a table, with a crop button
 * that narrows the selection to the highlighted rows. On each graph view change it rebuilds the
 * table model and replaces the sort listener and the row mouse adapter, removing the old ones
 * first so none pile up. For any other view it empties the table. The footer label shows type
 * counts from the model when the selection changes.
 */
package org.syritro.gui.swing.defaultbundle.views;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.syritro.dex.ObservableObjects;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.defaultbundle.AllObservableObjectsList;
import org.syritro.gui.swing.defaultbundle.table.MapDBTable;
import org.syritro.gui.swing.defaultbundle.table.MapDBTableMouseAdapter;
import org.syritro.gui.swing.defaultbundle.table.ObjectsTableModel;
import org.syritro.gui.swing.defaultbundle.table.SortedObjectTableMouseListener;
import org.syritro.gui.swing.menu.MenuButton;
import org.syritro.gui.swing.view.GUIFrameworkObserverViewComponent;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;

public class DEXBerkeleyViewComponent extends GUIFrameworkObserverViewComponent<GraphView> implements
		TableModelListener, ActionListener {
	JButton trimButton = new JButton(SwingGUIConstants.CROP_ICON);
	JLabel stats = new JLabel();
	MapDBTable objectTable = new MapDBTable();
	MapDBTableMouseAdapter mouseAdapter = null;
	SortedObjectTableMouseListener objectListener = null;
	ObjectsTableModel tableModel;

	public DEXBerkeleyViewComponent() {
		setOpaque(false);

		trimButton.setToolTipText("Crop the selection");
		trimButton.addActionListener(this);
		final Component trimMenuButton = new MenuButton(trimButton, null);
		getHeaderPanel().add(trimMenuButton);

		getFooterPanel().add(stats);
		setContent(new JScrollPane(objectTable));
	}

	/**
	 * Shows the frame's shared popup menu on right-click; both press and release are checked
	 * because platforms differ on which one is the popup trigger.
	 */
	public void setWorkspace(final SwingFrame guiFrame) {
		final JPopupMenu popupMenu = guiFrame.getMenuSystem().popupMenu;
		final MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent evt) {
				if (evt.isPopupTrigger()) {
					popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
				}
			}

			@Override
			public void mouseReleased(final MouseEvent evt) {
				if (evt.isPopupTrigger()) {
					popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
				}
			}
		};
		this.addMouseListener(mouseAdapter);
	}

	@Override
	public void setCurrentGraphView(final GraphView graphView) {
		// Only an ObjectsSelectorView carries a selection to list; any other view type, or none,
		// takes the else branch and empties the table.
		if (parent.getGraphView() != null && parent.getGraphView() instanceof ObjectsSelectorView) {

			final ObservableObjects n = ((ObjectsSelectorView) parent.getGraphView()).getSelectedObjects();

			// Unhooks the old model so its events no longer reach this component.
			if (tableModel != null) {
				tableModel.removeTableModelListener(this);
			}
			tableModel = new ObjectsTableModel(parent.getGraphView().getWorkspaceGraph(), new AllObservableObjectsList(
					parent.getGraphView().getWorkspaceGraph(), null, n));
			tableModel.addTableModelListener(this);
			objectTable.setModel(tableModel);

			// setTable registers the listener on both the header and the table.
			objectTable.getTableHeader().removeMouseListener(objectListener);
			objectTable.removeMouseListener(objectListener);
			// The removals above must come first, since setTable adds the new listener to both
			// header and table; removing a null listener on first use does nothing.
			objectListener = new SortedObjectTableMouseListener();
			objectListener.setTable(objectTable);

			// Add listener to table...
			objectTable.removeMouseListener(mouseAdapter);
			objectTable.removeMouseMotionListener(mouseAdapter);
			// The adapter is bound to the new model and the current graph view, so it is replaced
			// rather than reused.
			mouseAdapter = new MapDBTableMouseAdapter(tableModel);
			mouseAdapter.setGraphView(parent.getGraphView());
			objectTable.addMouseListener(mouseAdapter);
			objectTable.addMouseMotionListener(mouseAdapter);
		} else {
			objectTable.removeMouseListener(mouseAdapter);
			objectTable.removeMouseMotionListener(mouseAdapter);
			mouseAdapter = null;
			objectTable.getTableHeader().removeMouseListener(objectListener);
			objectTable.removeMouseListener(objectListener);
			objectListener = null;
			// A model with no columns and no rows leaves a blank table.
			objectTable.setModel(new DefaultTableModel(new Object[0], 0));
		}
		// Type counts stay blank until the next selectionChanged call fills them in.
		stats.setText(null);
		validate();
		repaint();

	}

	@Override
	public void selectionChanged() {
		// Reads the per-type counts from the model the table currently shows.
		stats.setText(((ObjectsTableModel) objectTable.getModel()).getTypeCounts());
	}

	@Override
	public void tableChanged(final TableModelEvent arg0) {
		objectTable.invalidate();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (parent.getGraphView() != null && parent.getGraphView() instanceof ObjectsSelectorView) {
			final ObservableObjects n = ((ObjectsSelectorView) parent.getGraphView()).getSelectedObjects();
			final Set<Long> oids = new HashSet<Long>();
			// Maps each highlighted row to its object id through the current model, and the set
			// drops duplicates; with no rows selected, the selection is replaced by an empty set.
			for (final int index : objectTable.getSelectedRows()) {
				final long oid = tableModel.getOid(index);
				oids.add(oid);
			}
			n.replace(oids);
		} else
			return;
	}

}
