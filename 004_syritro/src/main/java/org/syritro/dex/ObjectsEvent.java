/*
 * Reports a change to a set of object ids as one of five kinds together with the ids involved.
 */
package org.syritro.dex;

import java.util.Set;
import java.util.TreeSet;

public class ObjectsEvent {
	public enum Type {
		ADD_OBJECTS, REMOVE_OBJECTS, REPLACE_OBJECTS, CLEAR, CLOSE
	}

	private final Type type;
	private Set<Long> objects;

	public ObjectsEvent(Type type, Set<Long> objects) {
		super();
		this.type = type;
		// The caller's set is stored without copying; getObjects returns a new sorted TreeSet on
		// each call, so changes to that copy never reach the stored set.
		this.objects = objects;
	}

	public Type getType() {
		return type;
	}

	public Set<Long> getObjects() {
		return new TreeSet<Long>(objects);

	}

}
