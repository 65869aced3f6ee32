/*
 * Offers a New submenu with one item per NewGraph service, and on selection creates a workspace
 * graph and registers it with the workspace. The update method rebuilds the items when the frame
 * is attached and whenever the observed service list changes. The arrays newFileItem and newGraph
 * share indices, so the clicked item's position selects the service whose factory is used.
 */
package org.syritro.gui.swing.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.syritro.defaultbundle.NewGraph;
import org.syritro.graph.data.Unit;
import org.syritro.graph.data.UnitFactory;
import org.syritro.gui.swing.Activator;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewAwareComponent;
import org.syritro.osgi.AllBundledServiceList;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.osgi.framework.BundleException;

/**
 * Creates one JMenuItem per NewGraph service.
 * 
 * A new workspace graph is created when the menu item is selected.
 */

public class NewMenu extends JMenu implements ActionListener, GUIMenuItem,
		ViewAwareComponent, SwingFrameBoundObject, Observer {
	/**
	 * At most six services get items; update stops once the arrays are full.
	 */
	JMenuItem[] newFileItem = new JMenuItem[6];
	NewGraph[] newGraph = new NewGraph[6];
	SwingFrame workspaceFrame;
	AllBundledServiceList<NewGraph> newGraphServiceList = new AllBundledServiceList<NewGraph>(
			Activator.bundleContext, NewGraph.class);

	public NewMenu() {
		super("New...");
		newGraphServiceList.addObserver(this);
	}

	public void update() {
		this.removeAll();

		int fileIndex = 0;

		for (Iterator<BundledService<NewGraph>> iterator = newGraphServiceList
				.iterator(); iterator.hasNext();) {
			BundledService<NewGraph> bundledService = iterator.next();

			if (fileIndex >= newFileItem.length)
				break;

			newFileItem[fileIndex] = new JMenuItem(
					bundledService.getDisplayName());
			newFileItem[fileIndex].addActionListener(this);
			// An item is added to the menu only if its service could be fetched. On failure it is
			// built but not shown, and the index still advances, which keeps both arrays aligned.
			try {
				newGraph[fileIndex] = bundledService.getServiceFromBundle();
				this.add(newFileItem[fileIndex]);
			} catch (BundleException e) {
				e.printStackTrace();
			}
			fileIndex++;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		for (int i = 0; i < newFileItem.length; i++) {
			if (newFileItem[i] == e.getSource()) {
				WorkspaceGraphFactory factory = newGraph[i]
						.getWorkspaceGraphFactory();
				try {
					// The factory is called with an empty argument array.
					WorkspaceGraph graph = factory
							.getWorkspaceGraph(new Object[] {});
					if (graph != null) {
						assert (workspaceFrame != null);
						workspaceFrame.getSwingFramework()
								.getWorkspaceService()
								.addWorkspaceGraph(graph);
						// When the factory is also a UnitFactory, a unit is built over the new
						// graph's data and dependency collections, with null as the last argument.
						// It is attached to the graph after the graph is registered.
						if (factory instanceof UnitFactory) {
							UnitFactory dataDAGFactory = (UnitFactory) factory;
							Unit dataDAG = dataDAGFactory.getUnit(
									graph.getDataCollection(),
									graph.getDependencyCollection(), null);
							graph.addUnit(dataDAG);
						}
						return;
					}
				} catch (Exception e1) {
					SwingExceptionDialog.getInstance().setText(e1);
				}

			}
		}
	}

	@Override
	public void setCurrentView(View view) {

	}

	@Override
	public void setSwingFrame(SwingFrame guiFrame) {
		// Attaching the frame triggers the first build of the item list.
		workspaceFrame = guiFrame;
		update();

	}

	@Override
	public void update(Observable o, Object arg) {
		update();
	}

	@Override
	public SwingFrame getSwingFrame() {
		return workspaceFrame;
	}

}
