/*
 * Stores values of type K keyed by long object id in a MapDB hash map backed by a temp file,
 * turning each value into bytes with a Binding built by a MetaSerializer service. writeSerializer
 * stores the binding itself under the Objects.InvalidOID key and loadSerializer reads it back, so
 * getKeySet and quickSearch skip that key. Once setObservableGraph attaches a graph, keys the
 * graph lacks are dropped and ids reported in OID_DROPPED events are removed. put and event
 * removals notify this object's own observers.
 */
package org.syritro.mapdb;

import com.sparsity.sparksee.gdb.Objects;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.mapdb.DB;
import org.mapdb.DBMaker;
import org.mapdb.HTreeMap;
import org.mapdb.Serializer;
import org.syritro.analysis.QuickSearchData;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.graph.data.DataCollection;
import org.syritro.osgi.BundledService;
import org.osgi.framework.BundleException;

public class OIDKeyedDatabase<K,J extends Binding<K>> extends Observable implements OIDMap<K>, QuickSearchData{
	/**
	 * Kept so the binding can be saved and rebuilt from bytes; OIDKeyedDatabaseHandler writes this
	 * service's toString as its stream header.
	 */
	protected  BundledService<MetaSerializer<K,J>> metaBinding;
	J entryBinding;
	File file;
	
	protected DB database = null;

	/**
	 * Values stay as raw bytes; get and put convert them through entryBinding.
	 */
	HTreeMap<Long, byte[]> map;

	public boolean containsNodes, containsEdges;
	
	public BundledService<MetaSerializer<K, J>> getMetaBinding() {
		return metaBinding;
	}
	
	public Binding<K> getEntryBinding(){
		return entryBinding;
	}
	/**
	 * newArgs are passed unchanged to newBinding. The temp file is deleted and created again empty
	 * before MapDB opens it. IOException and BundleException are printed, not thrown, so a failed
	 * constructor can leave entryBinding or map null.
	 */
	public OIDKeyedDatabase(BundledService<?extends MetaSerializer<K,J>> metaBinding, boolean containsNodes, boolean containsEdges, Object... newArgs){
		this.containsNodes = containsNodes;this.containsEdges = containsEdges;
		this.metaBinding =(BundledService<MetaSerializer<K,J>>)metaBinding;
		try {
			this.entryBinding = metaBinding.getServiceFromBundle().newBinding(newArgs);
			file = getTempFile();
			if(!file.delete())throw new IOException("Could not delete temp file: "+file.getAbsolutePath());
			file.createNewFile();
			loadFile(file);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (BundleException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Scans every stored entry and decodes it, keeping an id when the value's toString contains
	 * query. The match is case-sensitive, and an empty query matches every non-null entry.
	 */
	public Set<Long> quickSearch(String query){
		Set<Long> output = new HashSet<Long>();
		for(Long record:map.keySet()){
			if(record!= Objects.InvalidOID){
				Object entry = get(record);
				if(entry!=null && entry.toString().contains(query)){
					output.add(record);
				}
			}
			
		}
		return output;
	}


	/**
	 * Returns null if the temp file cannot be created; deleteOnExit removes the file when the JVM
	 * exits.
	 */
	protected static File getTempFile(){
		File output;
		try {
			output = File.createTempFile("OIDKeyedDatabase", ".mapdb");
			output.deleteOnExit();
			return output;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;

	}


	@Override
	public void update(Observable o, Object arg) {
		if(arg instanceof ObservableGraphEvent){
			ObservableGraphEvent complexArg = (ObservableGraphEvent) arg;
			if(complexArg.getType() == ObservableGraphEvent.Type.OID_DROPPED){
				// The event's first object is taken to be the collection of dropped ids.
				Collection<Long> removedOIDS = (Collection<Long>)complexArg.getObjects()[0];

				for(Long oid:removedOIDS){
					// setChanged is called before every removal, so each dropped id sends its own
					// notification.
					setChanged();
					map.remove(oid);
					notifyObservers();
				}				
			}
		}
	}
	protected void loadFile(File file){
		this.file = file;
		database = DBMaker.newFileDB(file)
				.closeOnJvmShutdown()
				.encryptionEnable("")
				.make();
		map = database.getHashMap("map");
		// The map is created with a byte-array value serializer only when getHashMap returns null.
		if(map==null)map = database.createHashMap("map").valueSerializer(Serializer.BYTE_ARRAY).make();
	}


	// The serialized binding is stored under the invalid OID key
	protected void loadSerializer() {
		try {
			byte[] bytes = map.get(Objects.InvalidOID);
			entryBinding = metaBinding.getServiceFromBundle().bindingFromBytes(bytes);
		} catch (BundleException e) {
			e.printStackTrace();
		}		
	}
	protected void writeSerializer(){
		try {
			map.put(Objects.InvalidOID, metaBinding.getServiceFromBundle().bindingToBytes(entryBinding));
		} catch (BundleException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Set<Long> getKeySet() {
		// Copies the key set so that removing InvalidOID leaves the stored map untouched.
		Set<Long> output = new HashSet<Long>(map.keySet());
		output.remove(Objects.InvalidOID);
		return output;
	}
	@Override
	public K get(long oid) {
		// These checks run only when assertions are enabled; otherwise an id not in the map simply
		// returns null.
		assert oid!=Objects.InvalidOID;
		assert graph==null || graph.containsObject(oid) : "graph==null="+(graph==null)+ " graph.contains(oid)="+graph.containsObject(oid) + " "+oid;
		assert entryBinding!=null;

		byte[] bytes = map.get(oid);
		if(bytes==null)return null;
		return entryBinding.fromBytes(bytes);
	}


	@Override
	public void put(long oid, K input) {
		assert oid!=Objects.InvalidOID;
		assert graph==null || graph.containsObject(oid);
		assert entryBinding!=null;
		setChanged();
		map.put(oid, entryBinding.toBytes(input));
		notifyObservers();
	}
	ObservableGraph graph;

	public void setObservableGraph(ObservableGraph graph) {
		this.graph = graph; 
		// Stale keys are removed before the observer is added, and they are removed through map
		// directly, so no observer is notified.
		verifyKeys();
		this.graph.addObserver(this);
	}
	private void verifyKeys(){
		List<Long> toRemove = new ArrayList<Long>();
		for(long oid : getKeySet()){
			if(!graph.containsObject(oid)){
				toRemove.add(oid);
			}
		}
		for(long oid: toRemove){
			map.remove(oid);
		}
	}
	public ObservableGraph getObservableGraph() {
		return graph;
	}
	@Override
	public Class<K> valueClass() {
		return getEntryBinding().getBindingClass();
	}

	@Override
	public boolean containsNodes() {
		return containsNodes;
	}

	@Override
	public boolean containsEdges() {
		return this.containsEdges;
	}
	@SuppressWarnings("unchecked")
	public static <J,K extends Binding<J>> Map<String,OIDKeyedDatabase<J,K>> getOIDKeyedDatabases(DataCollection dataCollection, Class<J> bindingClass) {
		Map<String,OIDKeyedDatabase<J,K>> output = new HashMap<String,OIDKeyedDatabase<J,K>>();
		Map<String,OIDKeyedDatabase> map = dataCollection.getData(OIDKeyedDatabase.class);

		

		for(Map.Entry<String, OIDKeyedDatabase> entry:map.entrySet()){
			if(bindingClass.isAssignableFrom(entry.getValue().getEntryBinding().getBindingClass())){
				output.put(entry.getKey(), (OIDKeyedDatabase<J,K>)entry.getValue());
			}
		}
		return output;
	}
}
