package org.syritro.mapdb;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.syritro.workspace.WorkspaceGraph;

/**
 * A name and map pair
 */
public class OIDMapEntry {
	private final String name;
	private final OIDMap<?> map;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the map
	 */
	public OIDMap<?> getMap() {
		return map;
	}

	/**
	 * @param name
	 * @param map
	 */
	public OIDMapEntry(String name, OIDMap<?> map) {
		// toString and hashCode read name with no null check, so null is refused here.
		if (name == null) {
			throw new IllegalArgumentException("Name cannot be null");
		}
		if (map == null) {
			throw new IllegalArgumentException("Map cannot be null");
		}
		this.name = name;
		this.map = map;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(final Object object) {
		// Two attribute-backed entries are compared by attribute alone, whatever their names. In
		// every other case, including one attribute-backed side, they are compared by name.
		if (object instanceof OIDMapEntry) {
			OIDMapEntry mapEntry = (OIDMapEntry) object;
			if (this.map instanceof OIDAttributeMap && mapEntry.map instanceof OIDAttributeMap) {
				// both are attribute maps, so they are equal if the attribute is the same
				return (((OIDAttributeMap) this.map).getAttribute() == ((OIDAttributeMap) mapEntry.map)
						.getAttribute());
			}
			return (mapEntry.name.equals(this.name));
		}
		return false;
	}

	/**
	 * @return an OIDMapKey
	 */
	public OIDMapKey getOIDMapKey() {
		if (this.map instanceof OIDAttributeMap) {
			return new OIDMapKey(((OIDAttributeMap) this.map).getAttribute());
		}
		return new OIDMapKey(this.name);
	}

	@Override
	public int hashCode() {
		// two entries are equalish if the name is equal
		// if every name is unique then this should be fine, although I think technically it's wrong
		return toString().hashCode();
	}

	/**
	 * @param graph
	 * @param foundTypes
	 * @param containsNodes
	 * @param containsEdges
	 * @return the OIDMapEntries for the attributes of the found types and the matching data maps
	 */
	public static List<OIDMapEntry> getAllEntries(final WorkspaceGraph graph, final Set<Integer> foundTypes,
			final boolean containsNodes, final boolean containsEdges) {
		List<OIDMapEntry> mapEntries = new ArrayList<OIDMapEntry>();
		for (Integer type : foundTypes) {
			Set<Integer> attributes;
			// The global type's attributes come from getGlobalAttributes, not findAttributes.
			if (type == Type.GlobalType) {
				attributes = graph.getObservableGraph().getGlobalAttributes();
			} else {
				attributes = graph.getObservableGraph().findAttributes(type);
			}
			for (Integer attribute : attributes) {
				try {
					Attribute attributeData = graph.getObservableGraph().getAttribute(attribute.intValue());
					// Session attributes are never offered as entries.
					if (attributeData.isSessionAttribute()) {
						continue;
					}
					OIDMapEntry key = new OIDMapEntry(graph.getObservableGraph().getAttribute(attribute.intValue())
							.getName(), OIDAttributeMap.getInstance(attribute, graph.getObservableGraph()));
					mapEntries.add(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		for (Map.Entry<String, OIDMap> entry : graph.getDataCollection().getData(OIDMap.class).entrySet()) {
			OIDMapEntry key = new OIDMapEntry(entry.getKey(), entry.getValue());
			// A data map is added only if its kind was asked for. With both flags false, only
			// attribute entries are returned.
			if ((entry.getValue().containsEdges() && containsEdges) || (entry.getValue().containsNodes() && containsNodes)) {
				mapEntries.add(key);
			}
		}
		return mapEntries;
	}
}
