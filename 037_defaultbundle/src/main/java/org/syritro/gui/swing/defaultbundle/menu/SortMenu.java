/*
 * Sort menu for a SortableOidList that rebuilds its items each time its popup is shown. It lists
 * None and then, for every ObjectSortGenerator service found through the bundle context, the sorts
 * that fit the list's contents, plus a "Name..." item for generators that build instances on
 * demand. Picking an item writes an ObjectSort, or null, into the list. The two maps link each
 * item to its sort or generator and are cleared on every rebuild.
 */
package org.syritro.gui.swing.defaultbundle.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.syritro.defaultbundle.ObjectSort;
import org.syritro.defaultbundle.ObjectSortGenerator;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.gui.swing.defaultbundle.Activator;
import org.syritro.osgi.BundledService;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;

public class SortMenu extends JMenu implements ActionListener {

	public enum Type {
		OBJECTS,NODES,EDGES;
	}
	
	/**
	 * Maps items to fixed sorts; actionPerformed looks them up by event source.
	 */
	protected Map<JCheckBoxMenuItem,ObjectSort> objectSorts;
	/**
	 * Maps items to generators that create a sort on demand.
	 */
	protected Map<JMenuItem,ObjectSortGenerator> objectSortGenerators;
	
	protected JCheckBoxMenuItem noSort = new JCheckBoxMenuItem("None");
	
	protected SortableOidList list;
	
	public SortMenu(String name, SortableOidList list) {
		super(name);
		
		assert(list != null);
		
		this.list = list;
		
		objectSorts = new HashMap<JCheckBoxMenuItem, ObjectSort>();
		objectSortGenerators = new HashMap<JMenuItem, ObjectSortGenerator>();
	}

	/**
	 * Takes effect the next time the popup opens, because the items are built from the list at
	 * that point.
	 */
	public void setSortableOidList(SortableOidList list) {
		this.list = list;
	}
	
	@Override
	public void setPopupMenuVisible(boolean visible) {
		// Only opening rebuilds; closing passes straight to the superclass.
		if(visible) {
			removeAll();
			objectSorts.clear();
			objectSortGenerators.clear();
			
			// noSort survives rebuilds, so its listener is removed before being added again to
			// keep exactly one registration.
			noSort.removeActionListener(this);

			// Ticked only when the list currently has no sort.
			noSort.setSelected(list.getObjectSort() == null);
			
			noSort.addActionListener(this);
			
			add(noSort);
			
			try {
				// A null filter asks for every registered generator; a filter syntax error
				// abandons the whole lookup, leaving only None.
				List<BundledService<ObjectSortGenerator>> sortGenerators = BundledService.getBundledServices(Activator.bundleContext, ObjectSortGenerator.class, null);
				
				for(BundledService<ObjectSortGenerator> sorterGenerator : sortGenerators) {
					
					// Reset for each generator, so each generator's sorts get their own leading
					// separator and a generator with no sorts adds none.
					boolean addedSeparator = false;
					
					try {
						ObjectSortGenerator service = sorterGenerator.getServiceFromBundle();
			
						// Lists holding both nodes and edges get the general sorts, while
						// node-only or edge-only lists get the matching set; a list with neither
						// gets no sorts but can still get the generator item.
						if(list.containsNodes() && list.containsEdges()) {
							List<ObjectSort> sorts = service.getSorts(list.getGraph());
							if(sorts != null) {
								for(ObjectSort sort : sorts) {
									if(!addedSeparator) {
										addedSeparator = true;
										addSeparator();
									}
									addSort(sort);
								}
							}
						} else if(list.containsNodes()){
							List<ObjectSort> sorts = service.getNodeSorts(list.getGraph());
							if(sorts != null) {
								for(ObjectSort sort : sorts) {
									if(!addedSeparator) {
										addedSeparator = true;
										addSeparator();
									}
									addSort(sort);
								}
							}
						} else if(list.containsEdges()) {
							List<ObjectSort> sorts = service.getEdgeSorts(list.getGraph());
							if(sorts != null) {
								for(ObjectSort sort : sorts) {
									if(!addedSeparator) {
										addedSeparator = true;
										addSeparator();
									}
									addSort(sort);
								}
							}
						}
						if(service.isInstanceProvider()) {
							JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(sorterGenerator.getDisplayName() + "...");
							menuItem.addActionListener(this);
							objectSortGenerators.put(menuItem, service);
							add(menuItem);
						}
					} catch(BundleException e) {
						e.printStackTrace();
					}
				}
			} catch(InvalidSyntaxException e) {
				e.printStackTrace();
			}
		}
		super.setPopupMenuVisible(visible);
	}
	
	protected void addSort(ObjectSort objectSort) {
		JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(objectSort.key);
		
		objectSorts.put(menuItem, objectSort);
		
		// Pre-ticks the item that equals the list's current sort.
		if(objectSort.equals(list.getObjectSort())) {
			menuItem.setSelected(true);
		}
		
		menuItem.addActionListener(this);
		add(menuItem);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == noSort) {
			// A click toggles the check, and only a toggle to ticked clears the sort, so clicking
			// an already ticked None changes nothing.
			if(noSort.isSelected()) {
				list.setObjectSort(null);
			}
		} else {
			ObjectSort objectSort = objectSorts.get(e.getSource());
			
			if(objectSort != null) {
				list.setObjectSort(objectSort);
			}
			
			ObjectSortGenerator objectSortGenerator = objectSortGenerators.get(e.getSource());
			if(objectSortGenerator != null) {
				// A null from the generator leaves the current sort unchanged.
				objectSort = objectSortGenerator.getInstance(list.getGraph(), list);
				if(objectSort != null) {
					list.setObjectSort(objectSort);
				}
			}
		}
	}
}
