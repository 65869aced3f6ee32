/*
 * Identifies one OID map in one of three forms: a graph attribute id, the name of an OIDMap held
 * in the workspace's data collection, or neither, which is an invalid key. getStringArray and
 * getOIDMapKey turn a key into a tagged two-string array and back, and toString joins that array
 * with a tab. getMapEntry turns a key into an OIDMapEntry on first use and caches it. The static
 * finders build keys from a graph: by name, for one object, or for a set of types.
 */
package org.syritro.mapdb;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.TypeList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.workspace.WorkspaceGraph;

public class OIDMapKey {
	/**
	 * Cache filled by getMapEntry; equals and hashCode ignore it.
	 */
	OIDMapEntry oidMapEntry;
	/**
	 * Attribute id, or Attribute.InvalidAttribute for name keys and the invalid key.
	 */
	int attribute;

	/**
	 * @return the attribute
	 */
	public int getAttribute() {
		return this.attribute;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Data map name; null for attribute keys and the invalid key.
	 */
	String name;

	private static final String OID_ATTRIBUTE_MAP = "OID_ATTRIBUTE_MAP";
	private static final String OID_DATA_MAP = "OID_DATA_MAP";
	private static final String INVALID = "INVALID";

	/**
	 * @param input
	 * @return the OIDMapKey described by the string input
	 */
	public static OIDMapKey getOIDMapKey(final String[] input) {
		// A two-element array is tagged, so {"OID_ATTRIBUTE_MAP", "42"} gives the attribute key
		// 42, and a non-numeric second element throws NumberFormatException. Any other length is
		// asserted to be one and gives the invalid key.
		if (input.length == 2) {
			if (input[0].equals(OID_ATTRIBUTE_MAP)) {
				return new OIDMapKey(Integer.valueOf(input[1]).intValue());
			} else if (input[0].equals(OID_DATA_MAP)) {
				return new OIDMapKey(input[1]);
			} else {
				// With assertions disabled, an unknown tag returns null instead of failing.
				assert false : input;
				return null;
			}
		} else {
			assert input.length == 1 : input;
			return new OIDMapKey();
		}
	}

	/**
	 * @return a string array used to describe this OIDMapKey
	 */
	public String[] getStringArray() {
		// Inverse of getOIDMapKey; the invalid key yields null rather than an array, which
		// toString turns into INVALID.
		String[] output = new String[2];
		if (this.attribute == Attribute.InvalidAttribute) {
			if (this.name == null) {
				return null;
			}
			output[0] = OID_DATA_MAP;
			output[1] = this.name;
		} else {
			output[0] = OID_ATTRIBUTE_MAP;
			output[1] = "" + this.attribute;
		}
		return output;
	}

	/**
	 * @param name
	 */
	public OIDMapKey(final String name) {
		this.name = name;
		this.attribute = Attribute.InvalidAttribute;
	}

	/**
	 * @param attribute
	 */
	public OIDMapKey(final int attribute) {
		this.name = null;
		this.attribute = attribute;
	}

	/**
	 * Invalid OID Map Key
	 */
	public OIDMapKey() {
		this.name = null;
		this.attribute = Attribute.InvalidAttribute;
	}

	/**
	 * @return false if this is an invalid OIDMapKey
	 */
	public boolean isValid() {
		// A key is valid when it has either a name or an attribute id; no constructor sets both.
		if (this.name == null && this.attribute == Attribute.InvalidAttribute) {
			return false;
		}
		return true;
	}

	/**
	 * Finds the OIDMapKey that matches key
	 */
	public static OIDMapKey findOIDMapKey(final WorkspaceGraph graph, final String key) {
		// Attributes are searched across all types before data maps, so a data map sharing an
		// attribute's name is never found here, and among types the first one in list order that
		// has the attribute wins.
		TypeList types = graph.getObservableGraph().findTypes();
		// search for actual attributes First
		for (Integer type : types) {
			int attribute = graph.getObservableGraph().findAttribute(type, key);
			if (attribute != Attribute.InvalidAttribute) {
				return new OIDMapKey(attribute);
			}
		}
		// next try data
		Data data = graph.getDataCollection().getData(key);
		// Data stored under the key that is not an OIDMap gives null, the same as no data at all.
		if (data != null && data instanceof OIDMap) {
			return new OIDMapKey(key);
		}
		return null;
	}

	/**
	 * @param mapKey
	 * @param graph
	 * @return the display name of mapKey, or null if it is invalid or the graph is saving
	 * @throws Exception
	 */
	public static String getDisplayName(final OIDMapKey mapKey, final WorkspaceGraph graph) throws Exception {
		// Name keys need no graph access; attribute keys need a graph lookup, which is skipped
		// while the graph is saving, so null is returned then as well as for the invalid key.
		if (mapKey.isValid()) {
			// if it has a name use it
			if (mapKey.attribute == Attribute.InvalidAttribute) {
				return mapKey.name;
			} else {
				// if not use attribute
				if (!graph.getObservableGraph().isSaving()) {
					return graph.getObservableGraph().getAttribute(mapKey.attribute).getName();
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		String[] array = getStringArray();
		if (array == null) {
			return INVALID;
		}
		return array[0] + "\t" + array[1];
	}

	/**
	 * @param graph
	 * @param dataCollection
	 * @return map the OIDMapEntry that this OIDMapKey describes
	 */
	public OIDMapEntry getMapEntry(final ObservableGraph graph, final DataCollection dataCollection) {
		// The entry is built once and then always reused. If the attribute lookup throws, the
		// cache stays null and the next call tries again. For a name key with no stored map, the
		// null map makes the OIDMapEntry constructor throw IllegalArgumentException.
		if (this.oidMapEntry == null) {
			if (this.attribute != Attribute.InvalidAttribute) {
				assert graph != null : this.name + " " + this.attribute;
				try {
					this.oidMapEntry = new OIDMapEntry(graph.getAttribute(this.attribute).getName(),
							OIDAttributeMap.getInstance(this.attribute, graph));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				assert dataCollection != null : this;
				this.oidMapEntry = new OIDMapEntry(this.name, (OIDMap) dataCollection.getData(this.name));
			}
		}
		return this.oidMapEntry;
	}

	@Override
	public boolean equals(final Object object) {
		if (object instanceof OIDMapKey) {
			OIDMapKey source = (OIDMapKey) object;
			// Attribute keys are equal when their ids match, whatever their names. Name keys
			// compare names, and two invalid keys are equal.
			if (this.attribute == source.attribute) {
				if (this.attribute == Attribute.InvalidAttribute) {
					if (this.name != null) {
						if (source.name != null) {
							return this.name.equals(source.name);
						}
						return false;
					} else {
						if (source.name == null) {
							return true;
						}
						return false;
					}
				} else {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * @param graph
	 * @param oid
	 * @return the OIDMapKeys that apply to the object oid
	 */
	public static Set<OIDMapKey> getAllOIDMapKeys(final WorkspaceGraph graph, final long oid) {
		// Gathers the object's non-session attributes plus the data maps that hold its kind of
		// object; the set removes repeats.
		Set<OIDMapKey> mapEntries = new HashSet<OIDMapKey>();
		for (Integer attribute : graph.getObservableGraph().getAttributes(oid)) {
			try {
				Attribute attributeData = graph.getObservableGraph().getAttribute(attribute.intValue());
				if (attributeData.isSessionAttribute()) {
					continue;
				}
				OIDMapKey key = new OIDMapKey(attribute.intValue());
				mapEntries.add(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Node maps apply to nodes, and edge maps to everything else.
		boolean isNode = graph.getObservableGraph().isNode(oid);
		for (Map.Entry<String, OIDMap> entry : graph.getDataCollection().getData(OIDMap.class).entrySet()) {
			if ((entry.getValue().containsEdges() && !isNode) || (entry.getValue().containsNodes() && isNode)) {
				mapEntries.add(new OIDMapKey(entry.getKey()));
			}
		}
		return mapEntries;
	}

	/**
	 * @param graph
	 * @param foundTypes
	 * @param includeGlobal
	 * @param containsNodes
	 * @param containsEdges
	 * @return the OIDMapKeys for the attributes of the found types and the matching data maps
	 */
	public static List<OIDMapKey> getAllOIDMapKeys(final WorkspaceGraph graph, final Set<Integer> foundTypes,
			final boolean includeGlobal, final boolean containsNodes, final boolean containsEdges) {
		// Order: global attributes when asked for, then each type's attributes in foundTypes
		// order, then data maps; unlike the oid overload, this list does not remove repeats.
		List<OIDMapKey> mapEntries = new ArrayList<OIDMapKey>();
		if (includeGlobal) {
			for (Integer attribute : graph.getObservableGraph().getGlobalAttributes()) {
				try {
					Attribute attributeData = graph.getObservableGraph().getAttribute(attribute.intValue());
					if (attributeData.isSessionAttribute()) {
						continue;
					}
					OIDMapKey key = new OIDMapKey(attribute.intValue());
					mapEntries.add(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		for (Integer type : foundTypes) {
			for (Integer attribute : graph.getObservableGraph().findAttributes(type)) {
				try {
					Attribute attributeData = graph.getObservableGraph().getAttribute(attribute.intValue());
					if (attributeData.isSessionAttribute()) {
						continue;
					}
					OIDMapKey key = new OIDMapKey(attribute.intValue());
					mapEntries.add(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		for (Map.Entry<String, OIDMap> entry : graph.getDataCollection().getData(OIDMap.class).entrySet()) {
			// A data map is kept if it holds any requested kind, so with both flags false no data
			// maps are added.
			if ((entry.getValue().containsEdges() && containsEdges) || (entry.getValue().containsNodes() && containsNodes)) {
				mapEntries.add(new OIDMapKey(entry.getKey()));
			}
		}
		return mapEntries;
	}

	@Override
	public int hashCode() {
		// Name keys hash by name, and attribute keys and the invalid key hash by their id.
		if (this.name == null) {
			return this.attribute;
		}
		return this.name.hashCode();
	}
}
