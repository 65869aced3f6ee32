/*
 * Returns a new TypeEditor for TypeDescriptor values on each request, whatever class is passed in.
 */
package org.syritro.parameter;

public class TypeEditorProvider implements EditorProvider {

	static Class<?>[] classes = new Class<?>[]{
		TypeDescriptor.class
	};

	@Override
	public ItemEditor getEditor(Class<?> editedClass) {
		return new TypeEditor();
	}

	@Override
	public Class<?>[] getEditedClasses() {
		return classes;
	}
}
