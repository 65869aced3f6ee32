/*
 * Immutable parent-to-child link between two data keys. It has value equality and an ordering by
 * parent and then child, so it works as a key in both hashed and sorted maps.
 */
package org.syritro.graph.data;

public class DataDependency implements Comparable<DataDependency> {
	private final String child;
	private final String parent;

	public String getChild() {
		return child;
	}

	public String getParent() {
		return parent;
	}

	public DataDependency(String parent, String child) {
		if (parent == null)
			throw new IllegalArgumentException("Parent cannot be null");
		else if (child == null)
			throw new IllegalArgumentException("Child cannot be null");

		this.child = child;
		this.parent = parent;
	}
	
	@Override
	public int hashCode() {
		// Hashes the string parent + "12" + child; equal links build equal strings and so get
		// equal hashes.
		return (parent + 12 + child).hashCode();
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof DataDependency) {
			DataDependency dataDependency = (DataDependency) object;
			if (parent.equals(dataDependency.parent) && child.equals(dataDependency.child))
				return true;
			else
				return false;
		} else {
			return false;
		}
	}
	
	@Override
	public int compareTo(DataDependency object) {
		assert object instanceof DataDependency;
		assert object != null;
		DataDependency dataDependency = object;
		
		//order by parent first; if parents are equal then order by child
		int value1 = parent.compareTo(dataDependency.parent);
		// Example: parent "a" against "b" gives -1; with equal parents "a", the children decide,
		// so ("a","x") sorts before ("a","y").
		if (value1 > 0)
			return 1;
		else if (value1 < 0)
			return -1;
		else
			return child.compareTo(dataDependency.child);
	}
}
