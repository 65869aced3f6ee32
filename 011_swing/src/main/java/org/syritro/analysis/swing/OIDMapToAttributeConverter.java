/*
 * Copies an OIDMap from a workspace graph's data collection into a new global attribute of the
 * graph. createAttribute names the attribute after the key with the first free "(n)" suffix and
 * derives its data type from the map's value class. convertOIDMap turns every entry into a Value
 * of that same type and writes them all in one setAttributes call.
 */
package org.syritro.analysis.swing;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.util.HashMap;
import java.util.Map;

import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Data;
import org.syritro.mapdb.OIDMap;
import org.syritro.workspace.WorkspaceGraph;

public class OIDMapToAttributeConverter {
	
	private static final Map<String,String> dataKeyToAttributeGroupMap = new HashMap<String,String>();
	
	static {
		dataKeyToAttributeGroupMap.put("OBOCategoryOIDMap","OBO Category");
	}
	
	/**
	 * A key that does not resolve to an OIDMap leaves the graph unchanged; otherwise the attribute
	 * is created before the values are built.
	 */
	public static void convertOIDMap (WorkspaceGraph graph, String key, String groupName) {
		OIDMap<?> map = findOIDMap(graph, key);
		if (map != null) {
			int attribute = createAttribute (graph, key);
			ObservableGraph og = graph.getObservableGraph();
			Map<Long,Value> valueMap = new HashMap<Long,Value>();
			// Uses the same class-to-type mapping as createAttribute, so the values always match
			// the new attribute's type.
			DataType dt = findDataType(map.valueClass());
			if (dt == DataType.Integer) {
				valueMap = createIntegerValueMap(map, valueMap);
			} else if (dt == DataType.Double) {
				valueMap = createDoubleValueMap(map, valueMap);
			} else if (dt == DataType.Long) {
				valueMap = createLongValueMap(map, valueMap);
			} else if (dt == DataType.String) {
				valueMap = createStringValueMap(map, valueMap);
			} else if (dt == DataType.Boolean) {
				valueMap = createBooleanValueMap(map, valueMap);
			}
			og.setAttributes(attribute,valueMap);
		}

		
	}
	
	/**
	 * Returns InvalidAttribute when the key's data is not an OIDMap.
	 */
	public static int createAttribute (WorkspaceGraph graph, String key) {
		Data data = graph.getDataCollection().getData(key);
		if (data instanceof OIDMap) {
			ObservableGraph og = graph.getObservableGraph();
			OIDMap<?> map = (OIDMap<?>) data;
			int type = findType (map);
			Class<?> c = map.valueClass();
			String name = findName (og, type, key);
			DataType dataType = findDataType(c);
			System.out.println("type="+type+"; name="+name+"; dataType="+dataType);
			return og.newAttribute ( type,  name, dataType, AttributeKind.Basic);
		} else {
			return Attribute.InvalidAttribute;
		}
	}
	
	/**
	 * Short and Byte widen to Integer and Float to Double; any other class, including Character,
	 * is stored as a String.
	 */
	private static DataType findDataType(Class<?> c) {
		if (c.equals(Integer.class)) {
			return DataType.Integer;
		} else if (c.equals(Double.class)) {
			return DataType.Double;
		} else if (c.equals(Long.class)) {
			return DataType.Long;
		} else if (c.equals(Boolean.class)) {
			return DataType.Boolean;
		} else if (c.equals(Short.class)) {
			return DataType.Integer;
		} else if (c.equals(Byte.class)) {
			return DataType.Integer;
		} else if (c.equals(Float.class)) {
			return DataType.Double;
		} else {
			return DataType.String;
		}
	}

	/**
	 * Every map yields the global type, whatever its contents.
	 */
	private static int findType(OIDMap<?> map) {
		return Type.GlobalType;
	}

	/**
	 * Tries suffixes from 2 upward and never the bare key: for key "Depth" with "Depth(2)" taken,
	 * it returns "Depth(3)".
	 */
	private static String findName(ObservableGraph graph, int type, String key) {
		for (int i =2; i < Integer.MAX_VALUE; i++) {
			String name = key+"("+i+")";
			int attribute = graph.findAttribute(type, name);
			if (attribute == Attribute.InvalidAttribute) {
				return name;
			} 
		}
		return null;
	}

	private static OIDMap<?> findOIDMap(WorkspaceGraph graph, String key) {
		Data data = graph.getDataCollection().getData(key);
		if (data instanceof OIDMap) {
			return (OIDMap<?>) data;
		} else {
			return null;
		}
	}
	
	private static Map<Long,Value> createIntegerValueMap(OIDMap<?> in, Map<Long,Value> out) {
		for (long key: in.getKeySet()) {
			// Casting to Number lets Short and Byte values, which also map to Integer, go through
			// intValue.
			Value value = new Value().setInteger(((Number) in.get(key)).intValue());
			out.put(key,value);
			
		}
		return out;
	}

	private static Map<Long,Value> createDoubleValueMap(OIDMap<?> in, Map<Long,Value> out) {
		for (long key: in.getKeySet()) {
			// Float values arrive here too and are widened through doubleValue.
			Value value = new Value().setDouble(((Number) in.get(key)).doubleValue());
			out.put(key,value);
		}
		return out;
	}
	
	private static Map<Long,Value> createBooleanValueMap(OIDMap<?> in, Map<Long,Value> out) {
		for (long key: in.getKeySet()) {
			Value value = new Value().setBoolean((Boolean) in.get(key));
			out.put(key,value);
		}
		return out;
	}
	
	private static Map<Long,Value> createLongValueMap(OIDMap<?> in, Map<Long,Value> out) {
		for (long key: in.getKeySet()) {
			// Only Long values map to the Long type, so this cast matches them.
			Value value = new Value().setLong((Long) in.get(key));
			out.put(key,value);
		}
		return out;
	}

	private static Map<Long,Value> createStringValueMap(OIDMap<?> in, Map<Long,Value> out) {
		for (long key: in.getKeySet()) {
			// Any value class without a numeric or Boolean type is stored as its toString text.
			Value value = new Value().setString(in.get(key).toString());
			out.put(key,value);
		}
		return out;
	}
}
