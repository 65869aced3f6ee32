/*
 * Supplies the + and - buttons shown for an ItemGroup row in an Outline, adding or removing Item
 * children of that group. getComponent records the outline, the group and the row's tree path, and
 * the button handlers act on these. A click therefore affects the group last passed to
 * getComponent. Each change edits the group's list and then notifies the outline's layout cache,
 * so the tree shows the added or removed row.
 */
package org.syritro.parameter;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.syritro.workspace.WorkspaceGraph;
import org.netbeans.swing.outline.Outline;

@SuppressWarnings("unchecked")
public class ItemListControl implements ItemRenderer, ItemEditor {
	JPanel panel = new JPanel(new GridLayout(0,2));
	JButton addButton = new JButton(" + ");
	JButton removeButton;
	Outline outline;
	ItemGroup group;
	TreePath path;
	private WorkspaceGraph graph;
	
	public ItemListControl() {
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				newItem();
			}
		});
		panel.add(addButton);
		removeButton = new JButton(" - ");
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeItem();
			}
		});
		panel.add(removeButton);
		
	}
	
	@Override
	public Component getComponent(WorkspaceGraph graph, JTable table,
			Object value, boolean isSelected, int row, int column) {
		this.graph = graph;
		outline = (Outline) table;
		group = (ItemGroup) value;
		// This is the group's own path, used as the parent in both the insert and the remove
		// events.
		path = outline.getLayoutCache().getPathForRow(row);
		return panel;
	}

	private void newItem() {
		List<Item> list = (List<Item>) group.getValue();
		list.add(new Item(group.getDefaultValue()));
		
	    // The new item is last, so its index is size minus one. For example, a list holding three
	    // items gives index 3 after the add.
	    int[] childIndices = new int[1];
	    childIndices[0] = list.size()-1;

	    Object[] children = new Object[1];
	    children[0] = list.get(list.size()-1);

	    outline.getLayoutCache().treeNodesInserted(new TreeModelEvent(this, path, childIndices, children));
	}
	
	private void removeItem() {
		List<Item> list = (List<Item>) group.getValue();
		System.out.println("list size: " + list.size());
		int row = outline.getSelectedRow();
		if (row < 0) {
			return;
		}
		// Column 1 of the selected row holds the Item itself.
		Item item = (Item) outline.getValueAt(row, 1);
		
		TreeModel tm = outline.getOutlineModel().getLayout().getModel();
		// The index is taken before the removal. After list.remove the item is no longer a child,
		// yet the event still needs its old position.
		int index = tm.getIndexOfChild(group, item);
		
		list.remove(item);
		
	    int[] childIndices = new int[1];
	    childIndices[0] = index;

	    Object[] children = new Object[1];
	    children[0] = item;

	    outline.getLayoutCache().treeNodesRemoved(new TreeModelEvent(this, path, childIndices, children));
	}

	@Override
	public Object getValue() {
		return null;
	}

}
