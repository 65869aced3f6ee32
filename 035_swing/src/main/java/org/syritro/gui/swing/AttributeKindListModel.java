/*
 * Lists every AttributeKind value except those in an ignore set. It rebuilds the list and notifies
 * listeners after each change to that set, keeping the order of AttributeKind.values().
 */
package org.syritro.gui.swing;

import com.sparsity.sparksee.gdb.AttributeKind;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;

public class AttributeKindListModel extends DefaultListModel<AttributeKind> {

	/**
	 * Protected so the combo box subclass can index it directly; it is cleared and refilled in
	 * place, never replaced.
	 */
	protected List<AttributeKind> attributeKinds;

	private Set<AttributeKind> ignoredAttributeKinds;

	public AttributeKindListModel() {
		attributeKinds = new ArrayList<AttributeKind>();
		ignoredAttributeKinds = new HashSet<AttributeKind>();
		updateAttributeKinds();
	}

	public void addIgnoreAttributeKind(AttributeKind attributeKind) {
		ignoredAttributeKinds.add(attributeKind);
		updateAttributeKinds();
	}

	public void removeAllIgnoreAttributeKinds() {
		ignoredAttributeKinds.clear();
		updateAttributeKinds();
	}

	public void removeIgnoreAttributeKind(AttributeKind attributeKind) {
		ignoredAttributeKinds.remove(attributeKind);
		updateAttributeKinds();
	}

	private void updateAttributeKinds() {
		attributeKinds.clear();

		for (AttributeKind kind : AttributeKind.values()) {
			if (!ignoredAttributeKinds.contains(kind))
				attributeKinds.add(kind);
		}
		// When every kind is ignored the reported range runs from 0 to -1.
		fireContentsChanged(this, 0, attributeKinds.size() - 1);
	}

	@Override
	public AttributeKind getElementAt(int index) {
		return attributeKinds.get(index);
	}

	@Override
	public int getSize() {
		return attributeKinds.size();
	}
}
