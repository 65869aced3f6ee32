/*
 * Maps long graph object ids to values of K and reports the value class and whether the keys cover
 * nodes, edges or both; implementations also observe graph changes.
 */
package org.syritro.mapdb;

import java.io.Serializable;
import java.util.Observer;
import java.util.Set;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.GraphData;

public interface OIDMap<K> extends Observer, Serializable, GraphData, Data{
	Set<Long> getKeySet();

	K get(long oid);

	void put(long oid, K value);


	Class<K> valueClass();

	boolean containsNodes();
	boolean containsEdges();
	
}
