/*
 * Bundles a node's OID, index, comparable score and 3D position into one mutable record, sortable
 * by score.
 */
package org.syritro.layout;

public class NodeAndScore<K extends Comparable<K>> {
	
	public long node;
	public int index;
	public K score;
	public float x;
	public float y;
	public float z;
	
	public NodeAndScore(long n, int i, K s, float x, float y, float z) {
		node = n;
		index = i;
		score = s;
		this.x = x;
		this.y = y;
		this.z = z;
	}

}
