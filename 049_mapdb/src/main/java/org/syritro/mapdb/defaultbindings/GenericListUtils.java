/*
 * Moves a list-valued data entry of a WorkspaceGraph onto a plain typed graph attribute. The
 * public flattenList looks up the entry by name and, if it is an OIDMap of one of the five list
 * classes, hands it to the private overload. That overload checks with isListFlat that no list
 * holds more than one value. It then creates a Basic attribute of the matching data type, copies
 * each single value into it keyed by object id, and removes the original data entry. A map with
 * any longer list is left unchanged.
 */
package org.syritro.mapdb.defaultbindings;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

import java.util.HashMap;
import java.util.Map;

import org.syritro.graph.data.Data;
import org.syritro.mapdb.OIDMap;
import org.syritro.workspace.WorkspaceGraph;

public class GenericListUtils {
	
	/**
	 * Replaces a list-valued data entry by a plain graph attribute when no list holds more than one value.
	 */
	public static void flattenList(final WorkspaceGraph graph, final String attribute, final int type) {
		Data data = graph.getDataCollection().getData(attribute);
		// Data that is not an OIDMap, or an OIDMap of any other value class, is left as it is.
		if (data instanceof OIDMap<?>) {
			OIDMap<?> dataIOD = (OIDMap<?>) data;
			if (dataIOD.valueClass().equals(BooleanList.class)) {
				// The cast is unchecked; valueClass has just been compared, and the overload
				// compares it again before reading values.
				OIDMap<BooleanList> listData = (OIDMap<BooleanList>) dataIOD;
				flattenList(graph, attribute, type, listData);
			} else if (dataIOD.valueClass().equals(DoubleList.class)) {
				OIDMap<DoubleList> listData = (OIDMap<DoubleList>) dataIOD;
				flattenList(graph, attribute, type, listData);
			} else if (dataIOD.valueClass().equals(IntegerList.class)) {
				OIDMap<IntegerList> listData = (OIDMap<IntegerList>) dataIOD;
				flattenList(graph, attribute, type, listData);
			} else if (dataIOD.valueClass().equals(LongList.class)) {
				OIDMap<LongList> listData = (OIDMap<LongList>) dataIOD;
				flattenList(graph, attribute, type, listData);
			} else if (dataIOD.valueClass().equals(StringList.class)) {
				OIDMap<StringList> listData = (OIDMap<StringList>) dataIOD;
				flattenList(graph, attribute, type, listData);
			}
		}
	}
	
	/**
	 * The attribute is created through newAttribute with type and the entry's own name, so the
	 * flattened attribute keeps that name.
	 */
	private static void flattenList(final WorkspaceGraph graph, final String attribute, final int type, final OIDMap<? extends GenericList<?>> oidMap) {
		if (isListFlat(oidMap)) {
			Map<Long, Value> valueMap = new HashMap<>();
			// Stays InvalidAttribute if the value class matches none of the five lists; the check
			// below then skips both writing and removal.
			int attr = Attribute.InvalidAttribute;
			if (oidMap.valueClass().equals(BooleanList.class)) {
				attr = graph.getObservableGraph().newAttribute(type, attribute, DataType.Boolean, AttributeKind.Basic);
			} else if (oidMap.valueClass().equals(DoubleList.class)) {
				attr = graph.getObservableGraph().newAttribute(type, attribute, DataType.Double, AttributeKind.Basic);
			} else if (oidMap.valueClass().equals(IntegerList.class)) {
				attr = graph.getObservableGraph().newAttribute(type, attribute, DataType.Integer, AttributeKind.Basic);
			} else if (oidMap.valueClass().equals(LongList.class)) {
				attr = graph.getObservableGraph().newAttribute(type, attribute, DataType.Long, AttributeKind.Basic);
			} else if (oidMap.valueClass().equals(StringList.class)) {
				attr = graph.getObservableGraph().newAttribute(type, attribute, DataType.String, AttributeKind.Basic);
			}

			for (long oid : oidMap.getKeySet()) {
				Value value = new Value();
				GenericList<?> valueList = oidMap.get(oid);
				// Objects whose list is null or empty get no entry in valueMap. For example, lists
				// [7], [] and null give a value for the first object only.
				if (valueList != null && valueList.size() == 1) {
					if (oidMap.valueClass().equals(BooleanList.class)) {
						value.setBoolean((Boolean) valueList.get(0));
					}else if (oidMap.valueClass().equals(DoubleList.class)) {
						value.setDouble((Double) valueList.get(0));
					}else if (oidMap.valueClass().equals(IntegerList.class)) {
						value.setInteger((Integer) valueList.get(0));
					}else if (oidMap.valueClass().equals(LongList.class)) {
						value.setLong((Long) valueList.get(0));
					}else if (oidMap.valueClass().equals(StringList.class)) {
						value.setString((String) valueList.get(0));
					}
					valueMap.put(oid, value);
				}
			}
			// The data entry is removed only after the values are set, and only when an attribute
			// was actually created.
			if (attr != Attribute.InvalidAttribute) {
				graph.getObservableGraph().setAttributes(attr, valueMap);
				graph.getDataCollection().removeData(attribute);
			}
		}
	}
	
	/**
	 * Returns true if no list in the map holds more than one value.
	 */
	public static boolean isListFlat(final OIDMap<? extends GenericList<?>> oidMap) {
		// Null and empty lists count as flat. The loop checks every key without stopping early,
		// and the result is false if any list has two or more values.
		boolean flat = true;
		for (long oid : oidMap.getKeySet()) {
			GenericList<?> valueList = oidMap.get(oid);
			if (valueList != null && valueList.size() > 1) {
				flat = false;
			}
		}
		return flat;
	}

}
