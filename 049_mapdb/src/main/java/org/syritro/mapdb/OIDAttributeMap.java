/*
 * Exposes one graph attribute, identified by an int id, as an OIDMap keyed by object id.
 * getInstance reads the attribute's data type and builds a map for the types it handles. The
 * constructor calls setObservableGraph, which on its first run derives valueClass through
 * ValueUtils and sets the node and edge flags from the attribute's owning type. get and put pass
 * through ValueUtils to the stored graph; exceptions are printed and become null or are ignored.
 * update ignores every event.
 */
package org.syritro.mapdb;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Type;

import java.util.Observable;
import java.util.Set;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ValueUtils;

/*
 * Knows how to set and get from attributes
 */
public class OIDAttributeMap<K> implements OIDMap<K> {
	private int attribute;
	ObservableGraph graph;
	private Class<K> valueClass;
	
	/**
	 * Both flags are set by setObservableGraph: both true for a global attribute, otherwise
	 * according to whether the owning type is an edge type or a node type.
	 */
	private boolean containsNodes, containsEdges;

	private OIDAttributeMap(int attribute, ObservableGraph graph){
		this.attribute = attribute;
		setObservableGraph(graph);
	}
	/**
	 * Returns null for Timestamp and for any data type not listed in the switch.
	 */
	public static OIDAttributeMap<?> getInstance(int attribute, ObservableGraph graph) throws Exception{
		DataType dataType = graph.getAttribute(attribute).getDataType();
		switch(dataType){
		case Boolean:
			return new OIDAttributeMap<Boolean>(attribute, graph);
		case Double:
			return new OIDAttributeMap<Double>(attribute, graph);
		case Integer:
			return new OIDAttributeMap<Integer>(attribute, graph);
		case Long:
			return new OIDAttributeMap<Long>(attribute, graph);
		case OID:
			return new OIDAttributeMap<>(attribute, graph);
		case String:
			return new OIDAttributeMap<String>(attribute, graph);
		case Text:
			return new OIDAttributeMap<>(attribute, graph);
		case Timestamp:
			break;
		default:
			break;
			
		}
		return null;
	}
	@Override
	public void update(Observable o, Object arg) {
	}

	public void setObservableGraph(ObservableGraph graph) {
		this.graph = graph;
		try{
			// valueClass and the flags are computed only once, so a later call with another graph
			// keeps the values from the first graph.
			if(valueClass == null){
				Attribute a = graph.getAttribute(getAttribute());
				DataType type = a.getDataType();
				valueClass = (Class<K>)ValueUtils.getClass(type);
				int typeId = a.getTypeId();
				if(typeId == Type.GlobalType){
					containsEdges = true;
					containsNodes = true;
				}else{
					if(graph.isTypeEdge(typeId))this.containsEdges=true;
					if(graph.isTypeNode(typeId))this.containsNodes=true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public ObservableGraph getObservableGraph() {
		return graph;
	}

	@Override
	public Set<Long> getKeySet() {
		return graph.select();
	}

	/**
	 * True when the attribute is global or belongs to the object's own type; false otherwise, and
	 * also false when the lookup throws.
	 */
	private boolean hasValue(long oid) {
		int objectType = graph.getObjectType(oid);
		int attributeType;
		try {
			attributeType = graph.getAttribute(getAttribute()).getTypeId();
			if(attributeType == Type.GlobalType || attributeType == objectType){
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public K get(long oid) {
		try {
			// An object of another type yields null without reading the attribute.
			if(!hasValue(oid))return null;
			return (K)ValueUtils.getObject(graph, oid, this.getAttribute());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void put(long oid, K input) {
		try {
			// Unlike get, put does not check hasValue; the value is passed to ValueUtils.setValue
			// as it is, and any failure is only printed.
			ValueUtils.setValue(graph, oid, this.getAttribute(), input);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	public Class<K> valueClass() {
		return valueClass;
	}
	public int getAttribute() {
		return attribute;
	}
	@Override
	public boolean containsNodes() {
		return this.containsNodes;
	}
	@Override
	public boolean containsEdges() {
		return this.containsEdges;
	}
}
