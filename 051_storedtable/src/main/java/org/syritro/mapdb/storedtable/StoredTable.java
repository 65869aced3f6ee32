package org.syritro.mapdb.storedtable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import org.mapdb.BTreeMap;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.GraphData;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.ServiceReference;

/**
 * A stored table handles a data structure that is similar to a spreadsheet.
 * It is based on a mapDB BTreeMap
 * together with a <code>Vector</code> of objects that are associated with the
 * columns in the table.
 * <p>It implements the interface <code>GraphData</code> which has the purpose
 * that junctions can be made between stored tables and graphs through common
 * objects.
 *
 */
public class StoredTable extends Observable implements Observer, Serializable, GraphData, Data
{
	
	private static final long serialVersionUID = 1L;
	
	static final String KEY_HEADER = "keyHeader";
	static final String OBJECTS = "objects";
	static final String NAME = "name";
	
	Vector<Long> objects;
	BTreeMap<Object, Object> map;
	List<Object> keyList;
	Object keyHeader;
	ObservableGraph graph; // observable graph associated to this graph data
	private String name; // served data instance name

	/**
	 * Constructor for <code>StoredTable</code>. Takes the objects to which each of the
	 * columns correspond, the keyHeader and the BTreeMap.
	 * @param objectsP The objects corresponding to each column
	 * @param keyHeaderP The keyHeader - a string describing what is contained in the key
	 * @param mapP The BTreeMap containing the data 
	 */
	public StoredTable(Vector<Long> objectsP, Object keyHeaderP, BTreeMap<Object,Object> mapP)
	{
		this.objects = objectsP;
		this.map = mapP;
		this.keyHeader = keyHeaderP;
	
		
		keyList = new ArrayList<Object>();
		for (Object s : map.keySet())
		{
			keyList.add(s);
		}
	}

	/**
	 * Gets the Object corresponding to the key given. If no Object
	 * was associated with the key, it returns null.
	 * @param key  The key to be used for finding the associated object
	 * @return The object associated with the key
	 */
	public Object get(Object key) {
		return map.get(key);
	}

	/**
	 * Returns a set of the keys available in the BTreeMap that this class is based on.
	 * @return The set of keys
	 */
	public Set<Object> getKeySet() {
		return map.keySet();
	}
	
	/**
	 * Adds a record with value to the BTreeMap that this class holds with the
	 * given key.
	 * @param key The key for the record
	 * @param value The value for the record
	 */
	public void put(Object key, Object value)
	{
		map.put(key, value);
		keyList.add(key);
		setChanged();
		Object[] objs = {key, value};
		notifyObservers(new StoredTableEvent(StoredTableEvent.Type.RECORD_ADDED, objs));
	}

	/**
	 * Gets a Map containing the values corresponding to the column given by oid
	 * with the rows keys. The map has the form <key>-><value at row key> for every
	 * row in the table.
	 * @param objectP The Oid of the Thing representing the column
	 * @return A Map containing the data for the column
	 */
	public Map<Object, Object> getSeries(long objectP) 
	{
		Map<Object, Object> output = new TreeMap<Object, Object>();
		int i = objects.indexOf(objectP);
		for (Object key : keyList)
		{
			output.put(key, ((Vector)map.get(key)).get(i));
		}
		return output;
	}

	/**
	 * Gets the list of keys - person names, dates or any string that identifies the rows in the table
	 * @return A List object containing the keys used in the table.
	 */
	public List<Object> getKeyList()
	{
		return keyList;
	}

	/**
	 * Sets the observable graph that this element is associated with.
	 */
	public void setObservableGraph(ObservableGraph graphP)
	{
		graph = graphP;
		graph.addObserver(this);
	}
	
	/**
	 * Gets the observable graph that this element has.
	 */
	public ObservableGraph getObservableGraph()
	{
		return graph;
	}
	
	public void update(Observable o, Object arg)
	{
		if (arg instanceof ObservableGraphEvent)
		{
			ObservableGraphEvent evt = (ObservableGraphEvent)arg;
			if (evt.getType() == ObservableGraphEvent.Type.OID_DROPPED)
			{
				for (Long oid : (Collection<Long>)(evt.getObjects()[0]))
				{
					if (objects.contains(oid))
					{
						DataCollection datac = getGraph().getDataCollection();
						String key = datac.getDataKey(this);
						datac.removeData(key);
					}
				}
			}
		}
	}

	/**
	 * Gets the objects associated to each table column in the form of a List<Long>
	 */
	public List<Long> getObjects() {
		return objects;
	}

	public Object getKeyHeader() 
	{
		return keyHeader;
	}
	
	/**
	 * Returns the workspace graph currently selected in the GUI
	 * @return The workspace graph for the currently selected graph
	 */
	WorkspaceGraph getGraph()
	{
		ServiceReference<GUIFramework> serviceReference = (ServiceReference<GUIFramework>)Activator.getBundleContext().getServiceReference(GUIFramework.class.getName());
		assert serviceReference != null;
		GUIFramework framework = Activator.getBundleContext().getService(serviceReference);

		if (framework instanceof SwingFramework)
		{
			SwingFramework swingFramework = (SwingFramework) framework;
			return swingFramework.getCurrentSwingFrame().getCurrentGraphViewComponent().getWorkspaceGraph();
		}
		return null;
	}
	
	
	/**
	 * Removes its own entry from the data collection
	 */
	public void removeSelf()
	{
		getGraph().getDataCollection().removeData(name);
	}
	
	public void setName(String aName)
	{
		this.name = aName;
	}
	
	public String getName()
	{
		return name;
	}
}
