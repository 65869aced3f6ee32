/*
 * Reads and writes stored tables as Java object streams and creates new tables for a workspace
 * graph. saveData writes a metadata map holding the key header, column objects and name, then
 * alternating key and value objects. loadData reads that layout back into a fresh MapDB tree map
 * backed by its own temporary file. newStoredTable first checks that every column object is a
 * selected node or edge, then registers the table in the graph's data collection and subscribes it
 * to the observable graph.
 */
package org.syritro.mapdb.storedtable;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.mapdb.BTreeMap;
import org.mapdb.DBMaker;
import org.mapdb.Serializer;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.Version;

public class StoredTableHandler
	implements DataHandler<StoredTable>
{

	public static final String SERVICE_NAME = StoredTableHandler.class.getName();

	@Override
	public StoredTable loadData(InputStream inputStream) 
	{
		StoredTable st = null;

		Vector<Long> objects = null;
		BTreeMap<Object, Object> map = null;
		ObjectInputStream ois = null;
		Object keyHeader = null;
		
		String name = null; // instance name
		
		try
		{
			ois = new ObjectInputStream(inputStream)
			{
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					// only the JDK's and the program's own classes are read, as a table holds no other
					Class<?> cl = super.resolveClass(desc);
					// Arrays are unwrapped to their innermost component type, so a Long[][] is
					// checked as Long.
					Class<?> type = cl;
					while (type.isArray()) type = type.getComponentType();
					// Primitives and enum types pass whatever their package.
					if (!type.isPrimitive() && !type.isEnum() && !type.getName().startsWith("java.")
							&& !type.getName().startsWith("org.syritro."))
						throw new InvalidClassException(desc.getName(), "class not permitted in a stored table");
					return cl;
				}
			};
			
			HashMap<String, Object> metadata = (HashMap<String, Object>)ois.readObject();
			keyHeader = metadata.get(StoredTable.KEY_HEADER);
			objects = (Vector<Long>)metadata.get(StoredTable.OBJECTS);
			
			name = (String)metadata.get(StoredTable.NAME);
			
			// Each load creates its own temporary file, deleted when the JVM exits.
			map = getMap(getTempFile());
			
			Object key;
			Object value;
			// Keys and values alternate as saveData writes them; saveData writes no null
			// terminator, so the loop normally ends through EOFException.
			while ((key = ois.readObject()) != null)
			{
				value = ois.readObject();
				map.put(key, value);
			}
			
		}
		catch (EOFException eofex)
		{
			// End of stream is the expected exit from the read loop, so the table is built here
			// from whatever metadata and records were read.
			st = new StoredTable(objects, keyHeader, map);
		}
		catch (ClassNotFoundException cnfex)
		{
			throw new IllegalStateException(cnfex);
		}
		catch (FileNotFoundException fnfex)
		{
			throw new UncheckedIOException(fnfex);
		}
		catch (IOException ioex)
		{
			throw new UncheckedIOException(ioex);
		}
		finally
		{
			try
			{
				if (ois != null) ois.close();
			}
			catch (IOException ioex)
			{
				ioex.printStackTrace();
			}
		}
		// The constructor takes no name, so the saved name is restored afterwards.
		st.setName(name); // sets instance name initialized from the saved data
		return st;
	}
	
	/**
	 * Returns a new empty file marked for deletion at JVM exit, or null after printing the stack
	 * trace if creation fails.
	 */
	protected static File getTempFile()
	{
		try
		{
			File out = File.createTempFile("StoredTable", ".mapdb");
			
			out.deleteOnExit();
			return out;
		}
		catch (IOException ioex)
		{
			ioex.printStackTrace();
		}
		return null;
	}
	
	protected static BTreeMap<Object, Object> getMap(File f)
	{
		return DBMaker.newFileDB(f).closeOnJvmShutdown().encryptionEnable("").make().createTreeMap("map").valueSerializer(Serializer.JAVA).make();
	}

	public static StoredTable newStoredTable(WorkspaceGraph workspaceGraphP, Vector<Long> objects, Object keyHeaderP, String identifier)
	{
		// Every column object must be among the graph's currently selected nodes or edges;
		// otherwise nothing is created and null is returned.
		if (!checkObjects(workspaceGraphP.getObservableGraph(), true, true, objects))
		{
			System.out.println("Can't create stored table - invalid object list.");
			return null;
		}
		
		StoredTable st = new StoredTable(objects, keyHeaderP, getMap(getTempFile()));
		
		
		// Adds the StoredTable to the data collection
		BundledData serv = new BundledData(st, new BundledService(StoredTableHandler.class.getName(), DataHandler.class.getName(), "org.syritro.mapdb.storedtable", new Version(1,0,0), Activator.bundleContext));
		workspaceGraphP.getDataCollection().addData(identifier, serv);
		// Subscribing lets the table drop itself from the data collection when one of its column
		// objects is removed from the graph.
		st.setObservableGraph(workspaceGraphP.getObservableGraph());
		st.setName(identifier);
		return st;
	}
	
	@Override
	public void saveData(OutputStream outputStream, StoredTable gd) 
	{
		ObjectOutputStream oos = null;
		try
		{
			oos = new ObjectOutputStream(outputStream);
			HashMap<String, Object> metadata = new HashMap<String, Object>();
			
			metadata.put(StoredTable.KEY_HEADER, gd.keyHeader);
			metadata.put(StoredTable.OBJECTS, gd.objects);
			metadata.put(StoredTable.NAME, gd.getName());
			// Metadata goes first so loadData can read it before any record.
			oos.writeObject(metadata);
			
			// Entries are written in the tree map's key order, each key followed by its value.
			Iterator<Map.Entry<Object, Object>> mapit = gd.map.entrySet().iterator();
			while (mapit.hasNext())
			{
				Map.Entry<Object, Object> entry = mapit.next();
				
				oos.writeObject(entry.getKey());
				oos.writeObject(entry.getValue());
			}
			
			// The stream is flushed but not closed, leaving the caller's stream open.
			oos.flush();
		}
		catch (IOException ioex)
		{
			throw new UncheckedIOException(ioex);
		}
	}
	
	public static boolean checkObjects(ObservableGraph graph, boolean selectedNodes, boolean selectedEdges, Collection<Long> objects)
	{
		// Selected node and edge ids are merged into one set; with nodes {1,2} and edges {5},
		// objects [1,5] pass and [1,3] fail, and an empty list always passes.
		TreeSet<Long> hset = new TreeSet<Long>();
		if (selectedNodes) hset.addAll(graph.selectNodes());
		if (selectedEdges) hset.addAll(graph.selectEdges());
		
		for (long l : objects)
		{
			if (!hset.contains(l)) return false;
		}
		return true;
	}
	
	public Version getMinimumVersion()
	{
		return new Version(1,0,0);
	}
	
	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler()
	{
		return null;
	}

}
