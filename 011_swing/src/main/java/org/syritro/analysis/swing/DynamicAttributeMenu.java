/*
 * Submenu that rebuilds its items from the registered DynamicAttributeFactory services, at most
 * ten, every time it is opened. Choosing an item fetches the matching factory, asks it for a Unit
 * built from the frame's current workspace graph and adds that Unit to the graph. setSwingFrame
 * must be called before any item is chosen, since a click reads the frame.
 */
package org.syritro.analysis.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;

public class DynamicAttributeMenu extends JMenu implements ActionListener,
		MenuListener {
	/**
	 * Parallel arrays: slot i of the items matches slot i of the services, and their length of ten
	 * caps how many items are shown.
	 */
	private JMenuItem[] newViewItem = new JMenuItem[10];
	private BundledService<DynamicAttributeFactory>[] bundledDynamicAttributeFactory = new BundledService[10];
	private SwingFrame swingFrame;

	public DynamicAttributeMenu() {
		super("Add Dynamic Property");
		addMenuListener(this);
	}

	private void init() {
		// Clears the old items so repeated openings don't stack duplicates; array slots are
		// overwritten rather than cleared.
		removeAll();
		List<BundledService<DynamicAttributeFactory>> bundledServices = null;

		try {
			// Services are looked up through org.syritro.gui.swing.Activator's context, not this
			// bundle's.
			bundledServices = BundledService.getBundledServices(
					org.syritro.gui.swing.Activator.bundleContext, DynamicAttributeFactory.class,
					null);
		} catch (InvalidSyntaxException e1) {
			e1.printStackTrace();
		}

		int i = 0;
		for (BundledService<DynamicAttributeFactory> bundledService : bundledServices) {
			String menuItemName = bundledService.getDisplayName();
			if (menuItemName == null)
				menuItemName = bundledService.getServiceName();
			// Stops after ten services; the rest are not shown.
			if (i >= newViewItem.length)
				break;
			try {
				// Fetched only to check that the service can be obtained; on failure no item is
				// added but i still advances, so that slot keeps whatever an earlier opening left
				// in it.
				DynamicAttributeFactory tempview = bundledService
						.getServiceFromBundle();
				bundledDynamicAttributeFactory[i] = bundledService;
				newViewItem[i] = new JMenuItem(menuItemName);
				newViewItem[i].addActionListener(this);
				assert newViewItem[i] != null;
				add(newViewItem[i]);
				assert tempview != null;
			} catch (BundleException e) {
				e.printStackTrace();
			}
			i++;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		System.out.println("DynamicAttributeMenu action performed: "
				+ e.getSource());
		// Nothing happens when the frame has no current graph view component.
		if (swingFrame.getCurrentGraphViewComponent() == null)
			return;
		// The clicked item is found by identity and its service is fetched again at click time.
		for (int i = 0; i < newViewItem.length; i++) {
			if (newViewItem[i] == e.getSource()) {
				try {
					DynamicAttributeFactory viewFactory = bundledDynamicAttributeFactory[i]
							.getServiceFromBundle();
					addUnit(viewFactory);
					return;
				} catch (BundleException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	private void addUnit(DynamicAttributeFactory dynamicAttributeFactory) {
		WorkspaceGraph graph = swingFrame.getCurrentGraphViewComponent()
				.getWorkspaceGraph();
		// A null graph silently skips the factory call.
		if (graph != null) {
			Unit unit = dynamicAttributeFactory.getUnit(graph);
			graph.addUnit(unit);
		}
	}

	@Override
	public void menuSelected(MenuEvent arg0) {
		// Rebuilding on each open keeps the list in line with services registered or removed since
		// the last opening.
		init();
	}

	@Override
	public void menuDeselected(MenuEvent e) {

	}

	@Override
	public void menuCanceled(MenuEvent e) {

	}

	public SwingFrame getSwingFrame() {
		return swingFrame;
	}

	public void setSwingFrame(SwingFrame swingFrame) {
		this.swingFrame = swingFrame;
	}

}
