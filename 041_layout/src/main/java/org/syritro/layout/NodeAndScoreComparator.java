/*
 * Orders NodeAndScore records ascending by score alone, ignoring node, index and position.
 */
package org.syritro.layout;

import java.util.Comparator;

public class NodeAndScoreComparator<K extends Comparable<K>> implements Comparator<NodeAndScore<K>> {

	@Override
	public int compare(NodeAndScore<K> a, NodeAndScore<K> b) {
		return a.score.compareTo(b.score);
	}
	
}
