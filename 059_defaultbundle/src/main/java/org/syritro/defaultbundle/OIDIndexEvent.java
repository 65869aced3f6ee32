package org.syritro.defaultbundle;

import java.util.Set;
import java.util.TreeSet;

/**
 * Sent by an OIDIndex to its observers after objects were added to or removed from it.
 */
public class OIDIndexEvent {
	public enum Type {
		ADD, REMOVE
	}

	private final Type type;
	private final Set<Long> objects;

	public OIDIndexEvent(Type type, Set<Long> objects) {
		this.type = type;
		this.objects = objects;
	}

	public Type getType() {
		return type;
	}

	/**
	 * Returns a sorted copy, so callers cannot change the event's own set.
	 */
	public Set<Long> getObjects() {
		return new TreeSet<Long>(objects);
	}
}
