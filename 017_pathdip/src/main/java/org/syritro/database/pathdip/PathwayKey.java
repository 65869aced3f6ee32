/*
 * Identifies a pathway by source and name, and both must match for equality. Hashing the
 * concatenated strings keeps equal keys equal, while ("ab","c") and ("a","bc") merely share a
 * hash.
 */
package org.syritro.database.pathdip;

public class PathwayKey {
	public final String source;
	public final String name;

	public PathwayKey(String source, String name) {
		this.source = source;
		this.name = name;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof PathwayKey) {
			PathwayKey pathwayKey = (PathwayKey)object;
			if (this.source.equals(pathwayKey.source) && this.name.equals(pathwayKey.name)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return (this.source + this.name).hashCode();
	}

}
