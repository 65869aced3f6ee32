/*
 * Serves ItemList values as both renderer and editor using ItemListControl. Each request builds a
 * new control, so the renderer and the editor never share buttons or recorded state.
 */
package org.syritro.parameter;

public class ItemListControlProvider implements RendererProvider, EditorProvider {

	static Class<?>[] classes = { ItemList.class };
	
	public ItemListControlProvider() {
		
	}

	@Override
	public ItemRenderer getRenderer(Class<?> renderedClass) {
		return new ItemListControl();
	}

	@Override
	public Class<?>[] getRenderedClasses() {
		return classes;
	}

	@Override
	public ItemEditor getEditor(Class<?> editedClass) {
		return new ItemListControl();
	}

	@Override
	public Class<?>[] getEditedClasses() {
		return classes;
	}

}
