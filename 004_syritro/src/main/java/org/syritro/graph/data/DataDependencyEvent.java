/*
 * Carries one kind of dependency change and the set of links it touched, as sent by
 * DataDependencyCollection to its observers.
 */
package org.syritro.graph.data;

import java.util.Set;

public class DataDependencyEvent {
	private Type type;
	private Set<DataDependency> arg;
	
	public enum Type {ADD_DEPENDENCY, REMOVE_DEPENDENCY, CHANGE_ORDER} ;
	
	public DataDependencyEvent(Type type, Set<DataDependency> arg) {
		this.type = type;
		this.arg = arg;
	}
	
	public Type getType() {
		return type;
	}
	
	public Set<DataDependency> getObjects() {
		return arg;
	}
	
}
