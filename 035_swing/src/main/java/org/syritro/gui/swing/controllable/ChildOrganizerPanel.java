/*
 * Shows the children of one parent key as a Swing panel, taking the child keys from the dependency
 * collection and rendering each key with the component its data supplies. Adding a child asks the
 * unit factory for a new unit and hands it to the unit manager. Removing a child deletes the
 * parent-child dependency and then the child's data. Reordering is delegated to the dependency
 * collection.
 */
package org.syritro.gui.swing.controllable;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.syritro.graph.data.ChildUnitFactory;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.Unit;
import org.syritro.graph.data.UnitManager;
import org.syritro.gui.swing.panel.OrganizerPanelCollection;
import org.syritro.workspace.LoggableObject;

public class ChildOrganizerPanel extends OrganizerPanelCollection implements ActionListener, MouseListener, Transferable, DragSourceListener, DragGestureListener, DropTargetListener  {
	
	private final String parentKey;
	private ChildUnitFactory unitFactory;
	protected final DataCollection dataCollection;
	protected final DataDependencyCollection dependencyCollection;
	
	private final UnitManager unitManager;
	
	/**
	 * Taken from the trailing varargs and passed unchanged to every factory call.
	 */
	Object factoryArguments[];
	
	public ChildOrganizerPanel(String parentKey, JPopupMenu rightClickPopup, boolean useScrollPanel, ChildUnitFactory unitFactory, Object[] ufArgs, 
			DataCollection dataCollection, DataDependencyCollection dependencyCollection, UnitManager unitManager, Object... factoryArgs)
	{
		super(useScrollPanel, rightClickPopup);

		this.parentKey = parentKey;
		// Runs after the assignment and is checked only when assertions are enabled.
		assert parentKey != null;
		this.unitFactory = unitFactory;
		this.dataCollection = dataCollection;
		this.dependencyCollection = dependencyCollection;
		this.unitManager = unitManager;
		factoryArguments = factoryArgs;
		
		// Called only after every field is assigned, so the overridden getKeys and getComponent
		// that these calls may reach see a complete object.
		updateContent();
		updateOrder();
	}

	@Override
	public List<String> getKeys() {

		// A null dependency collection gives an empty list, so the panel shows no children.
		if (dependencyCollection != null) {
			return dependencyCollection.getChildren(this.parentKey);
		}
		return new ArrayList<String>();
	}

	@Override
	protected Component getComponent(String key) {

		Component displayed = null;
		Data data = dataCollection.getData(key);

		// Data that is not ViewableGraphData, or that returns no component, gets an empty JPanel
		// placeholder, so every key yields some component.
		if (data instanceof ViewableGraphData) {
			displayed = ((ViewableGraphData) data).getComponent();
		}
		if (displayed == null) {
			displayed = new JPanel();
		}

		return displayed;
	}

	@Override
	public void addChildInternal() 
	{
		// The child name is passed as null, leaving the factory to choose one. A null result, for
		// example a cancelled ChildUnitFactoryDialog, adds nothing.
		Unit unit = this.unitFactory.getUnit(this.dataCollection, this.dependencyCollection, this.parentKey, null, this.factoryArguments);
		if (unit != null) {
			// Logging happens only when the manager is a LoggableObject. It records each data key
			// of the new unit with its handler's display name.
			if(unitManager instanceof LoggableObject)
			{
				Logger logger = ((LoggableObject)unitManager).getLogger();
					logger.info("Adding new data to parent " + this.parentKey + " " + factoryArguments);

					for(String key : unit.dataCollection.getDataKeys())
					{
						logger.info("New data: " + key + " " + unit.dataCollection.getBundledData(key).getDataHandler().getDisplayName());
					}
			}
			this.unitManager.addUnit(unit);
		}
		
	}

	@Override
	public void removeChildInternal(String childKey) {

		// The dependency is removed before the data, so the parent no longer lists the child once
		// its data is gone. TreeSet requires DataDependency to be Comparable.
		DataDependency dependency = new DataDependency(this.parentKey, childKey);
		Set<DataDependency> dependencySet = new TreeSet<DataDependency>();
		dependencySet.add(dependency);

		this.dependencyCollection.removeDataDependencies(dependencySet);
		this.dataCollection.removeData(childKey);
	}
	
	@Override
	public void setChildIndex(String key, int index)
	{
		this.dependencyCollection.setChildIndex(this.parentKey, key, index);
	}

}
