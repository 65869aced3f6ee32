/*
 * Reads OID maps from a workspace graph in two ways: getAllOIDMaps wraps every graph attribute and
 * every OIDMap in the data collection as an OIDMapEntry, and getString renders one object's value
 * under an OIDMapKey as text. Attribute keys read the graph, while name keys read the data
 * collection.
 */
package org.syritro.mapdb;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.DataCollection;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Utility methods for OIDMap
 */
public class OIDMapUtils {
	/**
	 * Returns the list of OIDMaps in graph as an OIDMapEntry
	 */
	public static List<OIDMapEntry> getAllOIDMaps(final WorkspaceGraph graph) {
		List<OIDMapEntry> output = new ArrayList<OIDMapEntry>();
		// Unlike the OIDMapKey finders, this does not skip session attributes; an attribute that
		// fails to load is printed and left out.
		Set<Integer> attributes = graph.getObservableGraph().getAttributes();
		for (Integer i : attributes) {
			try {
				OIDAttributeMap<?> attributeMap = OIDAttributeMap.getInstance(i, graph.getObservableGraph());
				output.add(new OIDMapEntry(graph.getObservableGraph().getAttribute(i.intValue()).getName(),
						attributeMap));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Map<String, OIDMap> map = graph.getDataCollection().getData(OIDMap.class);
		for (Map.Entry<String, OIDMap> entry : map.entrySet()) {
			output.add(new OIDMapEntry(entry.getKey(), entry.getValue()));
		}
		return output;
	}

	public static String getString(final ObservableGraph graph, final DataCollection dataCollection,
			final OIDMapKey mapKey, final long oid) {
		String string = null;
		try {
			// An attribute value is read only when the attribute belongs to the object's type or
			// is global; otherwise, and for null values, the result is an empty string.
			if (mapKey.getAttribute() != Attribute.InvalidAttribute) {
				Attribute attribute = graph.getAttribute(mapKey.getAttribute());
				int type = graph.getObjectType(oid);
				int id = attribute.getTypeId();
				if (id == type || id == Type.GlobalType) {
					if (attribute.getDataType() == DataType.Text) {
						string = graph.getAttributeText(oid, mapKey.getAttribute());
						if (string == null) {
							string = "";
						}
					} else {
						Value value = graph.getAttribute(oid, mapKey.getAttribute());
						if (value == null || value.isNull()) {
							string = "";
						} else {
							string = value.toString();
						}
					}
				} else {
					string = "";
				}
			} else {
				// A name key returns null when the map holds no value for oid, and any exception
				// is printed and also leaves null.
				OIDMap<?> map = (OIDMap) dataCollection.getData(mapKey.getName());
				Object object = map.get(oid);
				if (object != null) {
					string = map.get(oid).toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}
}
