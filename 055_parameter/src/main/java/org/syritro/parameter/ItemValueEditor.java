package org.syritro.parameter;

import java.awt.Component;
import java.util.EventObject;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.syritro.workspace.WorkspaceGraph;

public class ItemValueEditor extends AbstractCellEditor implements
		TableCellEditor {

	private static final long serialVersionUID = 1L;
	private Item currentItem;
	private ItemEditor currentEditor;
	private Map<Class<?>, EditorProvider> editorProviderMap;

	private WorkspaceGraph graph;

	/**
	 * Construct ItemValueEditor for a given graph with a map of
	 * editor providers.
	 * 
	 * @param graph Current workspace.
	 * @param editorProviderMap Map of editor providers.
	 */
	public ItemValueEditor(WorkspaceGraph graph,
			Map<Class<?>,EditorProvider> editorProviderMap) {
		assert (graph != null);
		this.graph = graph;
		this.editorProviderMap = editorProviderMap;
	}

	/**
	 * Stores the edited value in the current item and returns it.
	 */
	@Override
	public Object getCellEditorValue() {
		currentItem.setValue(currentEditor.getValue());
		return currentEditor.getValue();
	}

	/**
	 * Clicking to start an edit does not change the table selection.
	 */
	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return false;
	}

	/**
	 * Looks up the editor by the enclosing class of the item's value,
	 * or by the value's own class if it has none.
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		currentItem = (Item) value;
		Object o = currentItem.getValue();
		// Values of nested or anonymous classes are looked up under their enclosing class.
		// Otherwise the value's own class is used. The value must not be null, and a provider must
		// be registered for the resulting class.
		Class<?> editedClass = o.getClass().getEnclosingClass();
		if (editedClass == null) {
			editedClass = o.getClass();
		}
		EditorProvider editorProvider = editorProviderMap.get(editedClass);
		currentEditor = editorProvider.getEditor(editedClass);
		System.out.print(currentEditor.getClass());
		return currentEditor.getComponent(graph, table, value, isSelected,
				row, column);
	}
}
