/*
 * Builds an Add Graph View submenu with one item per registered graph view factory service, and on
 * selection opens views for the graphs selected in the active graph selector. The service list
 * notifies this menu as an observer, and both that notification and setSwingFrame rebuild the
 * items through init. setCurrentView shows the menu only while the current view is a graph
 * selector. popupMenuWillBecomeVisible enables it only when that selector has at least one
 * selected graph. actionPerformed maps the clicked item's array index back to the factory at the
 * same position in the service list.
 */
package org.syritro.gui.swing.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.syritro.graph.data.Data;
import org.syritro.gui.swing.Activator;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.view.GraphSelector;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewAwareComponent;
import org.syritro.osgi.AllBundledServiceList;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;

public class NewGraphViewMenu extends JMenu implements GUIMenuItem,
		ViewAwareComponent, SwingFrameBoundObject, ActionListener, Observer,
		PopupMenuListener {
	/**
	 * Holds at most six items; init stops adding once the array is full, so later factories get no
	 * entry.
	 */
	JMenuItem[] newViewItem = new JMenuItem[6];

	SwingFrame workspaceFrame;
	AllBundledServiceList<GraphViewFactory> dataFactories;

	/**
	 * Current graph selector, or null when the active view is not one; actionPerformed does
	 * nothing while it is null.
	 */
	GraphSelector view = null;

	public NewGraphViewMenu() {
		super("Add Graph View...");

		dataFactories = new AllBundledServiceList<GraphViewFactory>(
				Activator.bundleContext, GraphViewFactory.class);
		dataFactories.addObserver(this);
	}

	public void init() {
		removeAll();

		int viewIndex = 0;

		for (Iterator<BundledService<GraphViewFactory>> iterator = dataFactories
				.iterator(); iterator.hasNext();) {
			BundledService<GraphViewFactory> dataFactoryService = iterator
					.next();

			ServiceReference<GraphViewFactory> sref = dataFactoryService
					.getServiceReferenceFromBundle();

			if (viewIndex >= newViewItem.length)
				break;

			// The item label comes from the service's DISPLAY_NAME property, and the tooltip shows
			// the providing bundle's symbolic name and version.
			newViewItem[viewIndex] = new JMenuItem(
					(String) sref.getProperty("DISPLAY_NAME"));
			newViewItem[viewIndex].addActionListener(this);
			newViewItem[viewIndex].setToolTipText(dataFactoryService.bundleSymbolicName
					+ " Version: " + dataFactoryService.bundleVersion);
			this.add(newViewItem[viewIndex]);
			viewIndex++;
		}

		// Revalidates and repaints so that a rebuild triggered by a service change shows up in the
		// menu as displayed.
		this.validate();
		this.repaint();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		for (int i = 0; i < newViewItem.length; i++) {
			// The same index i selects the factory, so this depends on the service list keeping
			// the order it had when init built the items.
			if (newViewItem[i] == e.getSource()) {
				assert (workspaceFrame != null);

				if (view != null) {

					try {

						GraphViewFactory fac = dataFactories
								.get(i).getServiceFromBundle();
						assert (fac != null);

						List<WorkspaceGraph> graphs = view.getSelectedGraphs();
						if (graphs != null) {
							Iterator<WorkspaceGraph> iter = graphs.iterator();

							while (iter.hasNext()) {

								WorkspaceGraph graph = iter.next();
								// Factories whose class name contains OGLGraphViewFactory are not
								// asked to build a view. Instead, the GraphView already stored
								// under OGLGraphView in the graph's data collection is reused, and
								// graphs without one are skipped.
								if (fac.getClass().getName()
										.contains("OGLGraphViewFactory")) {
									// Only the OGLGraphView data item already
									// associated with the graph is shown.

									Data data = graph.getDataCollection()
											.getData("OGLGraphView");
									if (data != null) {
										if (data instanceof GraphView) {
											GraphView view = (GraphView) data;
											workspaceFrame.addGraphView(
													view.getWorkspaceGraph(),
													view);
										}
									}

								} else {
									// Other factories are handed the graph itself and create a
									// view for it.
									workspaceFrame.addGraphView(graph, fac);
								}
							}
						}

						// Stops after the first matching item; a BundleException from fetching the
						// factory is reported in an error dialog instead.
						return;
					} catch (BundleException e1) {
						
						e1.printStackTrace();
						JOptionPane.showMessageDialog(this,
								"The graph view could not be created: "
										+ e1.getMessage(), "Add Graph View",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
	}

	@Override
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {

	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		{

			// Disabled by default, and re-enabled only when a selector is set and its selection
			// list is non-null and non-empty.
			this.setEnabled(false);
			if (view != null) {
				List<WorkspaceGraph> lst = view.getSelectedGraphs();
				if (lst != null && lst.size() > 0)
					this.setEnabled(true);

			}
		}

	}

	public void setGraphSelector(GraphSelector rootView) {
		view = rootView;
		if (view == null) {
			this.setVisible(false);
		} else {

			this.setVisible(true);
		}
	}

	@Override
	public void setCurrentView(View view) {

		// Any view that is not a GraphSelector, including null, clears the selector and hides the
		// menu.
		if (view != null) {
			if (view instanceof GraphSelector)
				setGraphSelector((GraphSelector) view);
			else
				setGraphSelector(null);
		} else {
			setGraphSelector(null);
		}
	}

	@Override
	public void setSwingFrame(SwingFrame guiFrame) {
		// The frame must be set before any item is used, because actionPerformed adds views
		// through it.
		workspaceFrame = guiFrame;

		this.init();
	}

	@Override
	public void update(Observable o, Object arg) {
		this.init();

	}

	@Override
	public SwingFrame getSwingFrame() {
		return workspaceFrame;
	}

}
