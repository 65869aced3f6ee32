/*
 * Describes a hierarchy change as one of four kinds together with the set of parent object ids it
 * concerns.
 */
package org.syritro.dex;

import java.util.HashSet;
import java.util.Set;

public class GraphHierarchyEvent {
	public enum Type {
		ADD_PARENT, REMOVE_PARENT, ADD_CHILDREN, REMOVE_CHILDREN
	};

	private Set<Long> parentOids;
	private Type type;

	public GraphHierarchyEvent(Type type, Set<Long> parentOids) {
		super();
		this.type = type;
		// The set is copied, so later changes to the caller's set leave the event unchanged;
		// getParentOids still returns this internal set itself.
		this.parentOids = new HashSet<Long>(parentOids);
	}

	public GraphHierarchyEvent(Type type, long parentOid) {
		super();
		this.type = type;
		this.parentOids = new HashSet<Long>();
		// Single-id form: the id is boxed into a one-element set.
		this.parentOids.add(parentOid);
	}

	public Set<Long> getParentOids() {
		return parentOids;
	}

	public Type getType() {
		return type;
	}

}
