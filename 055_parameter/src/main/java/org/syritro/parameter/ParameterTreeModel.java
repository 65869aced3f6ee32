/*
 * Read-only tree view of a Parameter hierarchy. A Parameter whose value is a List is an inner node
 * with the list's elements as children, and anything else is a leaf. Listeners are not kept and
 * path edits are ignored, so the model never reports changes.
 */
package org.syritro.parameter;

import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ParameterTreeModel implements TreeModel {

	private Parameter root;

	public ParameterTreeModel(Parameter root) {
		this.root = root;
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
	}

	@Override
	public Object getChild(Object parent, int index) {
		Parameter p = (Parameter) parent;
		if (p.getValue() instanceof List<?>) {
			return ((List<?>) p.getValue()).get(index);
		}
		// A leaf parent has no children, so any index gives null rather than an exception.
		return null;
	}

	@Override
	public int getChildCount(Object parent) {
		Parameter p = (Parameter) parent;
		if (p.getValue() instanceof List<?>) {
			return ((List<?>) p.getValue()).size();
		}
		return 0;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		Object value = ((Parameter) parent).getValue();
		// Assumes the parent's value is a List; a child that is not in it gives -1 from indexOf.
		return ((java.util.List<?>) value).indexOf(child);
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public boolean isLeaf(Object node) {
		// Objects that are not Parameters are always leaves.
		if (!(node instanceof Parameter)) {
			return true;
		}
		return !(((Parameter) node).getValue() instanceof List<?>);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

}
