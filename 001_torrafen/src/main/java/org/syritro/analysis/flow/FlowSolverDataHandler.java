/*
 * Saves flow solver settings to a stream and loads them back, always as one plain HashMap of
 * string keys to serializable values. It also registers new settings objects with a workspace
 * graph. Saving copies the FlowSolverData entries into a fresh HashMap, so the object written is a
 * java.util.HashMap and not the subclass. Loading reads that map through an ObjectInputStream
 * whose class resolution goes through isPermittedClass, then wraps it in a new FlowSolverData. The
 * ObservableGraph reference in FlowSolverData is not a map entry, so it is neither written nor
 * restored. Stream failures surface as IllegalStateException.
 */
package org.syritro.analysis.flow;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.syritro.analysis.torrafen.Activator;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.Version;

/**
 * FlowSolverDataHandler converts between a FlowSolverData object and a serialized stream.
 */
public class FlowSolverDataHandler implements DataHandler<FlowSolverData>{

	/**
	 * Exact class names that deserialization accepts; anything else must be primitive, an enum, or
	 * under the torrafen. or org.syritro. packages.
	 */
	private static final Set<String> PERMITTED_CLASSES = new HashSet<String>( Arrays.asList(
			"java.lang.String", "java.lang.Boolean", "java.lang.Byte", "java.lang.Character",
			"java.lang.Short", "java.lang.Integer", "java.lang.Long", "java.lang.Float",
			"java.lang.Double", "java.lang.Number", "java.lang.Enum",
			"java.util.HashMap", "java.util.TreeMap", "java.util.LinkedHashMap",
			"java.util.ArrayList", "java.util.LinkedList",
			"java.util.HashSet", "java.util.TreeSet", "java.util.LinkedHashSet" ) );

	/**
	 * Array classes are unwrapped to their innermost component type, so a String[][] is judged as
	 * String and a long[] as the primitive long. Primitives and enums pass. Any other class must
	 * be in PERMITTED_CLASSES by exact name or lie under one of the two package prefixes.
	 */
	private static boolean isPermittedClass(Class<?> cl) {
		while( cl.isArray() )
			cl = cl.getComponentType();
		if( cl.isPrimitive() || cl.isEnum() )
			return true;
		String name = cl.getName();
		return PERMITTED_CLASSES.contains( name ) 
				|| name.startsWith( "torrafen." ) 
				|| name.startsWith( "org.syritro." );
	}

	/**
	 * Load data from a stream and convert it into a FlowSolverData object.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public FlowSolverData loadData(InputStream inputStream) {
		ObjectInputStream ois = null;
		HashMap<String, Serializable> map = null;
		
		try {
			// Each class descriptor in the stream is resolved here before its object is built. A
			// class outside the permitted set stops the read with InvalidClassException, an
			// IOException, which the matching catch below rethrows as IllegalStateException.
			ois = new ObjectInputStream( inputStream ) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					Class<?> cl = super.resolveClass( desc );
					if( !isPermittedClass( cl ) )
						throw new InvalidClassException( desc.getName(), "Class not permitted in flow solver data" );
					return cl;
				}
			};
			// The cast expects the HashMap that saveData writes; another permitted top-level type
			// such as a TreeMap passes resolveClass but fails here with ClassCastException.
			map = (HashMap<String, Serializable>)ois.readObject();
		} catch (ClassNotFoundException e) {
			// Any caught failure is rethrown unchecked with its cause.
			throw new IllegalStateException( "Could not load flow solver data", e );
		} catch (FileNotFoundException e) {
			throw new IllegalStateException( "Could not load flow solver data", e );
		} catch (IOException e) {
			throw new IllegalStateException( "Could not load flow solver data", e );
		} finally {
			// Closing the ObjectInputStream also closes the caller's stream; a close failure is
			// only printed, so it does not replace the data read or an exception already thrown.
			try {
				if( ois != null )
					ois.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		

		// The entries are copied into a new FlowSolverData whose graph reference stays unset until
		// setObservableGraph is called.
		return new FlowSolverData( map );
	}

	/**
	 * Write a FlowSolverData object to a stream.
	 */
	@Override
	public void saveData(OutputStream outputStream, FlowSolverData data) {
		ObjectOutputStream oos;
		try {
			// The ObjectOutputStream is flushed but not closed, so the caller keeps ownership of
			// outputStream and must close it.
			oos = new ObjectOutputStream(outputStream);
			HashMap<String, Serializable> tempMap = new HashMap<String, Serializable>();
			tempMap.putAll(data);
			oos.writeObject( tempMap );
			oos.flush();			
		} catch (IOException e1) {
			throw new IllegalStateException( "Could not save flow solver data", e1 );
		}		
	}
	
	/**
	 * Return a new FlowSolverData object bundled and added to the WorkspaceGraph given.
	 */
	public static FlowSolverData newFlowSolverData(WorkspaceGraph wg) {
		FlowSolverData flowSolverData = new FlowSolverData();
		
		// The settings go under the key FlowSolverSettings together with a bundled service naming
		// this handler class, so the workspace can find the handler that saves and loads them. The
		// instance returned is the one stored, so later puts into it change the stored settings.
		wg.getDataCollection().addData("FlowSolverSettings", 
				new BundledData( 
						flowSolverData,
							new BundledService<FlowSolverDataHandler>(FlowSolverDataHandler.class.getName(), 
																	DataHandler.class.getName(), 
																	"org.syritro.analysis.torrafen", 
																	new Version(1,0,0), 
																	Activator.bundleContext ) 
						) );
		return flowSolverData;
	}

	public Version getMinimumVersion() {
		// Same version as the one given to the bundled service in newFlowSolverData.
		return new Version(1,0,0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}

	
}
