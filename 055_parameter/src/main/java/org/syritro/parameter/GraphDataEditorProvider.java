/*
 * Edits GraphDataDescriptor values with a new ComboBoxEditor per request; its combo box is created
 * with no items.
 */
package org.syritro.parameter;

public class GraphDataEditorProvider implements EditorProvider {

	static Class<?>[] classes = { GraphDataDescriptor.class };
	
	public GraphDataEditorProvider() {
		
	}

	@Override
	public ItemEditor getEditor(Class<?> editedClass) {
		return new ComboBoxEditor(new Object[0]);
	}

	@Override
	public Class<?>[] getEditedClasses() {
		return classes;
	}

}
