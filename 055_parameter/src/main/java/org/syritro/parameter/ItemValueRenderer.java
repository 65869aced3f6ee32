/*
 * A table cell renderer that picks an ItemRenderer by the class of the cell Item's value and lets
 * it build the component. When no provider matches, it shows the value's toString in a plain
 * label.
 */
package org.syritro.parameter;

import java.awt.Component;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.syritro.workspace.WorkspaceGraph;

public class ItemValueRenderer implements TableCellRenderer {

	private Map<Class<?>, RendererProvider> rendererProviderMap;
	private WorkspaceGraph graph;

	/**
	 * Construct ItemValueRenderer for a given workspace with a map of renderer providers.
	 * @param graph Current workspace.
	 * @param rendererProviderMap Map of renderer providers.
	 */
	public ItemValueRenderer(WorkspaceGraph graph,
			Map<Class<?>,RendererProvider> rendererProviderMap) {
		System.out.println(rendererProviderMap);
		this.graph = graph;
		this.rendererProviderMap = rendererProviderMap;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Object o = ((Item) value).getValue();
		// A value of a nested class is looked up under its enclosing class; for example, an
		// instance of Outer.Inner uses Outer's provider. A top-level class is looked up under
		// itself.
		Class<?> renderedClass = o.getClass().getEnclosingClass();
		if (renderedClass == null) {
			renderedClass = o.getClass();
		}
		RendererProvider rendererProvider = rendererProviderMap
				.get(renderedClass);
		if (rendererProvider == null) {
			return new JLabel(o.toString());
		}
		ItemRenderer renderer = rendererProviderMap.get(renderedClass)
				.getRenderer(renderedClass);
		return renderer.getComponent(graph, table, value, isSelected, row,
				column);
	}
}
