/*
 * Builds the list of attribute identifiers for attribute pickers from a graph. An optional
 * invalid-attribute placeholder comes first, then the global attributes if requested, then the
 * attributes of each chosen object type. Attributes whose data type or kind is in an ignore set
 * are left out. Each mutator changes one set and then calls updateAttributes, which rebuilds the
 * whole list and tells listeners.
 */
package org.syritro.gui.swing;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.syritro.dex.ObservableGraph;

public class AttributeListModel extends DefaultListModel<Integer> {

	/**
	 * A TreeSet, so object types are visited in ascending identifier order and duplicates
	 * collapse.
	 */
	private Set<Integer> objectTypes;

	private Set<DataType> ignoredDataTypes;

	private Set<AttributeKind> ignoredAttributeKinds;

	List<Integer> attributes;

	ObservableGraph graph;

	boolean includeGlobalAttributes;

	boolean includeInvalidAttribute;

	public AttributeListModel(ObservableGraph graph,
			boolean includeGlobalAttributes, boolean includeInvalidAttribute) {
		this.graph = graph;
		this.includeGlobalAttributes = includeGlobalAttributes;
		this.includeInvalidAttribute = includeInvalidAttribute;
		attributes = new ArrayList<Integer>();
		objectTypes = new TreeSet<Integer>();
		ignoredDataTypes = new HashSet<DataType>();
		ignoredAttributeKinds = new HashSet<AttributeKind>();

		updateAttributes();
	}

	

	public boolean showInvalidAttribute() {
		return includeInvalidAttribute;
	}

	/**
	 * Skips Type.InvalidType, but unlike addObjectType it gives the global type no special
	 * handling.
	 */
	public void addObjectTypes(Collection<Integer> objectTypes) {
		for (int i : objectTypes) {
			if (i != Type.InvalidType) {
				this.objectTypes.add(i);
			}
		}
		updateAttributes();
	}

	/**
	 * When global attributes are already included, the global type is not added, so its attributes
	 * are not listed twice. Otherwise it is added like any other type.
	 */
	public void addObjectType(int objectType) {

		if (objectType != Type.InvalidType) {
			if (objectType == Type.GlobalType) {
				if (!includeGlobalAttributes) {
					objectTypes.add(objectType);
				}
			} else
				objectTypes.add(objectType);
		}
		updateAttributes();
	}

	public void removeAllObjectTypes() {
		objectTypes.clear();
		updateAttributes();
	}

	public void removeObjectType(int objectType) {
		objectTypes.remove(objectType);
		updateAttributes();
	}

	public void addIgnoreDataType(DataType dataType) {
		ignoredDataTypes.add(dataType);
		updateAttributes();
	}

	public void removeAllIgnoreDataTypes() {
		ignoredDataTypes.clear();
		updateAttributes();
	}

	public void removeIgnoreDataType(DataType dataType) {
		ignoredDataTypes.remove(dataType);
		updateAttributes();
	}

	public void addIgnoreAttributeKind(AttributeKind attributeKind) {
		ignoredAttributeKinds.add(attributeKind);
		updateAttributes();
	}

	public void removeAllIgnoreAttributeKind() {
		ignoredAttributeKinds.clear();
		updateAttributes();
	}

	public void removeIgnoreAttributeKind(AttributeKind attributeKind) {
		ignoredAttributeKinds.remove(attributeKind);
		updateAttributes();
	}

	protected void updateAttributes() {
		// A new list is assigned on each rebuild rather than the old one being cleared.
		attributes = new ArrayList<Integer>();

		if (includeInvalidAttribute) {
			attributes.add(Attribute.InvalidAttribute);
		}

		// With no graph, the list holds at most the invalid placeholder.
		if (graph != null) {
			if (includeGlobalAttributes) {
				Set<Integer> attributes = graph
						.findAttributes(Type.GlobalType);

				for (int attribute : attributes) {
					// An attribute whose lookup throws is left out of the list.
					try {
						Attribute attributeData = graph
								.getAttribute(attribute);
						if (!ignoredDataTypes.contains(attributeData
								.getDataType())
								&& !ignoredAttributeKinds
										.contains(attributeData.getKind())) {
							this.attributes.add(attribute);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			for (int objectType : objectTypes) {
				Set<Integer> attributes = graph.findAttributes(objectType);

				for (int attribute : attributes) {
					try {
						Attribute attributeData = graph
								.getAttribute(attribute);
						if (!ignoredDataTypes.contains(attributeData
								.getDataType())
								&& !ignoredAttributeKinds
										.contains(attributeData.getKind())) {
							this.attributes.add(attribute);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}

		}
		// Each registered listener gets a contentsChanged event covering index 0 to the list size.
		for (ListDataListener listDataListener : getListDataListeners()) {
			listDataListener.contentsChanged(new ListDataEvent(this, 0, 0,
					attributes.size()));
		}
	}

	

	/**
	 * Both accessors read the attributes list instead of the inherited DefaultListModel storage.
	 */
	@Override
	public Integer getElementAt(int index) {
		return attributes.get(index);
	}

	@Override
	public int getSize() {
		return attributes.size();
	}
}
