/*
 * Holds named data entries in insertion order and tells observers after each add or remove. Every
 * add path goes through addDataInternal, which stores the entry and sets up the collection
 * back-reference, the key and observer registration. The removal step undoes the back-reference
 * and the observer link. Each public mutator calls setChanged first and then sends one DataEvent
 * whose map holds all keys the call touched, so observers get one batch per call.
 */
package org.syritro.graph.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.syritro.boundobject.DataCollectionBoundObject;
import org.syritro.workspace.BundledServiceObservable;

public class DataCollection extends BundledServiceObservable<DataObserver> {
	/**
	 * Iterates in insertion order; putting an existing key again replaces its value but keeps the
	 * key's first position.
	 */
	protected LinkedHashMap<String,BundledData<?>> dataHash = new LinkedHashMap<>();

	public static boolean isValidFileName(String fileName) {
		// A key is valid only if each character is a letter, digit, underscore, dot, space or
		// parenthesis: "node_1 (copy).txt" passes, "a/b" fails. A null key throws
		// NullPointerException from matches.
		return !fileName.matches(".*[^A-Za-z0-9_. ()]+.*");
	}

	private void addDataInternal(String key, BundledData<?> bundledData) {
		dataHash.put(key, bundledData);

		Data data = bundledData.getData();

		// Gives bound data a back-reference to this collection; removeDataInternal sets it back to
		// null.
		if (data instanceof DataCollectionBoundObject) {
			((DataCollectionBoundObject) data).setDataCollection(this);
		}


		// Key-aware data learns the key it is stored under, and the assert checks that the setter
		// kept it.
		if (data instanceof KeyAwareData) {
			((KeyAwareData)data).setKey(key);
			assert ((KeyAwareData) data).getKey() != null && ((KeyAwareData) data).getKey().equals(key);
		}


		if (bundledData instanceof DataObserver)
			addObserver((DataObserver) bundledData);

	}

	/**
	 * Merges another collection's entries without the null and key checks that addData makes, and
	 * sends one ADD_DATA event for all merged entries.
	 */
	public void addDataCollection(DataCollection dataCollection) {
		setChanged();
		LinkedHashMap<String,BundledData<?>> graphDataMap = new LinkedHashMap<>();

		for (String key : dataCollection.getDataKeys()) {
			BundledData<?> bundledData = dataCollection.getBundledData(key);
			addDataInternal(key, bundledData);
			graphDataMap.put(key, bundledData);
		}
		notifyObservers(new DataEvent(DataEvent.Type.ADD_DATA, graphDataMap));
	}

	/**
	 * Both checks run before anything changes, so a rejected add leaves the map untouched and
	 * sends no event.
	 */
	public void addData(String key, BundledData<?> bundledData) {
		if (bundledData == null)
			throw new IllegalArgumentException("BundledData cannot be null");

		if (!DataCollection.isValidFileName(key)) {
			throw new IllegalArgumentException("Key contains illegal characters: " + key);
		}
		setChanged();
		LinkedHashMap<String,BundledData<?>> graphDataMap = new LinkedHashMap<>();
		graphDataMap.put(key, bundledData);

		addDataInternal(key, bundledData);

		notifyObservers(new DataEvent(DataEvent.Type.ADD_DATA, graphDataMap));
	}

	/**
	 * An unknown key throws before any change; otherwise the entry is removed, sent in a
	 * REMOVE_DATA event and returned.
	 */
	public BundledData<?> removeData(String key) {
		if (!dataHash.containsKey(key)) {
			throw new IllegalArgumentException("Key does not exist in DataCollection: " + key);
		}

		setChanged();
		LinkedHashMap<String,BundledData<?>> output = new LinkedHashMap<>();
		BundledData<?> data = getBundledData(key);
		removeDataInternal(key);

		output.put(key, data);
		notifyObservers(new DataEvent(DataEvent.Type.REMOVE_DATA, output));

		System.gc();

		return data;

	}

	/**
	 * Removal step shared by both removeData methods; it sends no event. With assertions off, a
	 * missing key throws NullPointerException at getData.
	 */
	private BundledData<?> removeDataInternal(String key) {
		BundledData<?> bundledData = dataHash.remove(key);

		assert bundledData != null : "BundledData " + key + " does not exist";

		Data data = bundledData.getData();

		if(data instanceof DataCollectionBoundObject) {
			((DataCollectionBoundObject)data).setDataCollection(null);
		}

		if (bundledData.getData() instanceof DataObserver) {
			deleteObserver((DataObserver) bundledData.getData());
		}
		
		return bundledData;
	}

	public Set<String> graphDataKeys() {
		return dataHash.keySet();
	}

	public BundledData<? extends Data> getBundledData(String key) {
		String stringKey = new String(key);
		return  dataHash.get(stringKey);
	}

	public Set<String> getDataKeys() {
		return dataHash.keySet();
	}

	/**
	 * Collects into a HashSet, so unlike getDataKeys() the result does not keep insertion order.
	 */
	public Set<String> getDataKeys(Class<?> graphDataClass) {
		Set<String> output = new HashSet<>();
		for (Map.Entry<String,BundledData<?>> graphData : dataHash.entrySet()) {
			if (graphDataClass.isInstance(graphData.getValue().getData())) 
				output.add(graphData.getKey());
		}
		return output;
	}	

	/**
	 * Matches by identity (==), not equals, and returns the first match in insertion order, or
	 * null if none matches.
	 */
	public String getDataKey(Data graphData) {
		String output = null;
		for (Map.Entry<String, BundledData<?>> entry : dataHash.entrySet()) {
			if (entry.getValue().getData() == graphData) {
				output = entry.getKey();
				break;
			}
		}
		return output;
	}

	/* returns a new map that maps object names to data objects of that class. This should be used with caution */
	@SuppressWarnings("unchecked") //casts the map to the inputed class, but all entries should automatically be the appropriate class
	public <K> Map<String,K> getData(Class<K> graphDataClass) {
		Map<String,K> output = new HashMap<>();
		for (Map.Entry<String,BundledData<?>> graphData : dataHash.entrySet()) {
			assert graphData.getValue().getData() != null : graphData.getKey();
			// isAssignableFrom on the runtime class also accepts subclasses, which keeps the
			// unchecked cast below consistent with the requested type.
			if (graphDataClass.isAssignableFrom(graphData.getValue().getData().getClass())) 
				output.put(graphData.getKey(), (K) graphData.getValue().getData());

		}
		return output;
	}


	public Data getData(String key) {
		BundledData<?> bundledData = dataHash.get(key);
		if (bundledData == null) {
			return null;
		}
		return bundledData.getData();
	}

	public int getDataSize() {
		return dataHash.size();
	}

	/**
	 * Sends a single REMOVE_DATA event for the whole set. Unlike removeData(String), keys are not
	 * checked first, so an unknown key fails after the earlier keys were already removed.
	 */
	public void removeData(Set<String> dataKeys) {
		setChanged();
		LinkedHashMap<String,BundledData<?>> output = new LinkedHashMap<>();
		for (String key : dataKeys) {
			BundledData<?> data = removeDataInternal(key);
			output.put(key, data);
		}

		notifyObservers(new DataEvent(DataEvent.Type.REMOVE_DATA, output));

		System.gc();
	}

}
