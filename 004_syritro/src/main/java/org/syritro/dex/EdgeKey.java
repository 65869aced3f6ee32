/*
 * Identifies a directed edge by the names of its tail node and head node.
 */
package org.syritro.dex;

public class EdgeKey implements Comparable<EdgeKey> {
	public final String head;
	public final String tail;

	public EdgeKey(String tail, String head) {
		// These null checks run only when assertions are enabled.
		assert head != null : head + " " + tail;
		assert tail != null : head + " " + tail;
		this.tail = tail;
		this.head = head;
	}

	@Override
	public boolean equals(Object input) {
		if (input instanceof EdgeKey) {
			EdgeKey edge = (EdgeKey) input;
			if (head.equals(edge.head) && tail.equals(edge.tail)) {
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

	@Override
	public int compareTo(EdgeKey o) {
		// Orders by tail first, then head: tail "a" with head "z" sorts before tail "b" with head
		// "a".
		if (tail.equals(o.tail)) {
			return head.compareTo(o.head);
		} else {
			return tail.compareTo(o.tail);
		}
	}

	@Override
	public String toString() {
		// Prints the head before the tail, the reverse of the constructor's argument order.
		return head + "-" + tail;
	}

	@Override
	public int hashCode() {
		// Hashes the joined text, which agrees with equals because equal keys join to the same
		// string.
		return (head + "-" + tail).hashCode();
	}

}
