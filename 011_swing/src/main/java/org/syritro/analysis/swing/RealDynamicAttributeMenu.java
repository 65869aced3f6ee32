/*
 * Rebuilds its entries each time the menu opens, listing up to ten OSGi services registered as
 * RealDynamicAttributeFactory, followed by a separator and a "More..." item. Clicking a factory
 * entry finds its slot by identity and fetches that service from its bundle. "More..." opens a
 * MoreDialog over DynamicAttributeFactory services, and on OK with a selection, the chosen factory
 * builds a Unit that is added to the current view's workspace graph. setSwingFrame must be called
 * before "More..." is used, because both the dialog and addUnit read swingFrame.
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
import org.syritro.gui.swing.dialog.MoreDialog;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;

public class RealDynamicAttributeMenu extends JMenu implements ActionListener, MenuListener {
	
	private JMenuItem moreItem = new JMenuItem("More...");
	/**
	 * Parallel to bundledDynamicAttributeFactory: index i holds the menu entry for the service in
	 * slot i, and the length of ten caps how many factories are listed.
	 */
	private JMenuItem[] newViewItem = new JMenuItem[10];
	
	@SuppressWarnings("unchecked")
	private BundledService<RealDynamicAttributeFactory>[] bundledDynamicAttributeFactory = new BundledService[10];
	
	private SwingFrame swingFrame;
		
	public RealDynamicAttributeMenu(){
		super("Add Real Dynamic Attribute");
		this.moreItem.addActionListener(this);

		addMenuListener(this);
	}
	
	private void init(){
		// Clearing first keeps repeated openings from stacking duplicate entries.
		this.removeAll();
		
		List<BundledService<RealDynamicAttributeFactory>> bundledServices = null;
		try {
			bundledServices = BundledService.getBundledServices(org.syritro.gui.swing.Activator.bundleContext, RealDynamicAttributeFactory.class, null);
		} catch (InvalidSyntaxException e1) {
			e1.printStackTrace();
		}
		int i = 0;
		for (BundledService<RealDynamicAttributeFactory> bundledService : bundledServices){
			String menuItemName = bundledService.getDisplayName();
			// Falls back to the service name when the service has no display name.
			if (menuItemName == null){
				menuItemName = bundledService.getServiceName();
			}
			
			// With twelve services, indices 0 to 9 get entries and the loop stops at i == 10.
			if (i >= newViewItem.length)
				break;
			
			try {
				// The service is fetched before any slot is filled, so on BundleException no entry
				// is added, but i still advances past that index.
				RealDynamicAttributeFactory tempview = bundledService.getServiceFromBundle();				
					
				bundledDynamicAttributeFactory[i] = bundledService;
				newViewItem[i] = new JMenuItem(menuItemName);					
				newViewItem[i].addActionListener(this);
				assert (newViewItem[i] != null);
				add(newViewItem[i]);
				
				assert(tempview != null);
				
			} catch (BundleException e) {
				e.printStackTrace();
			}
			i ++;
		}
				
		this.addSeparator();
		this.add(moreItem);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		System.out.println("DynamicAttributeMenu action performed: " + e.getSource());
		// Any source other than moreItem is taken as one of the factory entries.
		if (e.getSource() != moreItem){
			
			for (int i = 0; i < this.newViewItem.length; i ++){
				// Reference comparison gives the slot index, which selects the matching service in
				// the parallel array.
				if (this.newViewItem[i] == e.getSource()){
					try {
						RealDynamicAttributeFactory serviceFromBundle = bundledDynamicAttributeFactory[i].getServiceFromBundle();
						return;
					} catch (BundleException e1) {
						e1.printStackTrace();
					}
				}
			}
			return;
		}
		
		try {
			MoreDialog<DynamicAttributeFactory> more = new MoreDialog<DynamicAttributeFactory>(swingFrame, org.syritro.gui.swing.Activator.bundleContext, BundledService.getBundledServices(org.syritro.gui.swing.Activator.bundleContext, DynamicAttributeFactory.class, null), "New Dynamic Attribute", "Create a new Dynamic Attribute from the menu below.", "Create");
			
			// A unit is added only when the dialog ends with OK and a service is selected.
			if(more.getActionPerformed() == MoreDialog.Action.OK){
				BundledService<DynamicAttributeFactory> bundledService = more.getSelectedBundledService();
				
				if (bundledService != null){
					try {
						assert (bundledService.isBundleActive());
						DynamicAttributeFactory viewFactory = bundledService.getServiceFromBundle();
						assert (viewFactory != null);
						
						addUnit(viewFactory);
						
					} catch (BundleException e1) {
						e1.printStackTrace();
					}
				
				}					
			}
		} catch (InvalidSyntaxException err) {
			err.printStackTrace();		
		}		
	}

	private void addUnit(DynamicAttributeFactory dynamicAttributeFactory) {
		WorkspaceGraph graph = swingFrame.getCurrentGraphViewComponent().getWorkspaceGraph();
		// Nothing is added when the current view has no workspace graph.
		if (graph != null){
			Unit unit = dynamicAttributeFactory.getUnit(graph);
			graph.addUnit(unit);
		}
	}
	
	@Override
	public void menuSelected(MenuEvent arg0) {
		// Rebuilding on every open reflects services that appeared or went away since the last
		// opening.
		init();		
	}
	
	@Override
	public void menuDeselected(MenuEvent arg0) {
	}

	@Override
	public void menuCanceled(MenuEvent arg0) {
	}

	public SwingFrame getSwingFrame() {
		return swingFrame;
	}

	public void setSwingFrame(SwingFrame swingFrame) {
		this.swingFrame = swingFrame;
	}

}
