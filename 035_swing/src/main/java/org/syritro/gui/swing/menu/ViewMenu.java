/*
 * Builds an "Add Tab" menu from the ViewFactory services registered with the bundle context, and
 * rebuilds its items each time the menu is selected. init() pairs each menu item with its service
 * by index in two parallel arrays. actionPerformed() finds the index of the clicked item, fetches
 * that service's factory and adds its view to the tabbed panel. setSwingTabbedPanel() must be
 * called before any item is clicked, because the panel is used without a check.
 */
package org.syritro.gui.swing.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.syritro.gui.swing.Activator;
import org.syritro.gui.swing.frame.SwingTabbedPanel;
import org.syritro.gui.swing.view.ViewFactory;
import org.syritro.osgi.BundledService;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;

public class ViewMenu extends JMenu implements ActionListener, MenuListener {
	
	/**
	 * Parallel to bundledViewFactory: slot i of each array holds an item and the service it opens,
	 * and both arrays hold at most ten entries.
	 */
	JMenuItem newViewItem[];
	BundledService<ViewFactory> bundledViewFactory[];
	SwingTabbedPanel swingTabbedPanel;
	
	public ViewMenu() {
		super("Add Tab"); //$NON-NLS-1$
		newViewItem = new JMenuItem[10];
		bundledViewFactory = new BundledService[10];
		addMenuListener(this);
	}
	
	public void init() {
		this.removeAll();
		List<BundledService<ViewFactory>> bundledViewFactories = null;
		try {
			bundledViewFactories = BundledService.getBundledServices(Activator.bundleContext, ViewFactory.class, null);
		} catch (InvalidSyntaxException e) {
			e.printStackTrace();
		}
		int i = 0;
		// i counts every service seen, so the eleventh service ends the loop at the check below
		// and later services get no item.
		for(BundledService<ViewFactory> bundledService : bundledViewFactories)  {
			String menuItemName = bundledService.getDisplayName();
			if (menuItemName == null) {
				menuItemName = bundledService.getServiceName();
			}
			if (i >= newViewItem.length) {
				break;
			}
			ViewFactory tempview;
			try {
				// The factory is loaded here only to test that it resolves; if this throws, no
				// item is added for that service.
				tempview = bundledService.getServiceFromBundle();
				bundledViewFactory[i] = bundledService;
				newViewItem[i] = new JMenuItem(menuItemName);
				newViewItem[i].addActionListener(this);
				assert newViewItem[i] != null;
				this.add(newViewItem[i]);
				assert tempview != null;
			} catch (BundleException e) {
				e.printStackTrace();
			}
			i++;
		}
		
	}
	
	public void setSwingTabbedPanel(SwingTabbedPanel swingTabbedPanel) {
		this.swingTabbedPanel = swingTabbedPanel;
	}
	
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		System.out.println("ViewMenu action performed: " + e.getSource()); //$NON-NLS-1$
		
		for (int i = 0; i < newViewItem.length; i++) {
			if (newViewItem[i] == e.getSource()) {
				try {
					// The match is by object identity on the event source, and the same index
					// picks the service whose factory builds the new view.
					ViewFactory viewFactory = bundledViewFactory[i].getServiceFromBundle();
					assert viewFactory != null;
					swingTabbedPanel.addView(viewFactory.getView(), bundledViewFactory[i]);
					break;
				} catch (BundleException ex) {
					ex.printStackTrace();
				}				
			}
 		}
		
	}

	@Override
	public void menuCanceled(MenuEvent arg0) {
		
	}

	@Override
	public void menuDeselected(MenuEvent arg0) {
	
	}

	@Override
	public void menuSelected(MenuEvent arg0) {
		init();
	}

}
