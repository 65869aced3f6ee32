/*
 * Carries an add or a remove of data entries, with the touched keys mapped to their BundledData in
 * the order they were handled.
 */
package org.syritro.graph.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataEvent {
	private Type type;
	private LinkedHashMap<String, BundledData<?>> arg;
	
	public enum Type {ADD_DATA, REMOVE_DATA} ;
	
	public DataEvent(Type type, LinkedHashMap<String, BundledData<?>> arg) {
		this.type = type;
		this.arg = arg;
	}
	
	public Type getType() {
		return type;
	}
	
	public Map<String,BundledData<?>> getObjects() {
		return arg;
	}
	
}
