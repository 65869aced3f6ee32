/*
 * Returns a new ServiceEditor for ServiceDescriptor values on each request, whatever class is
 * passed in.
 */
package org.syritro.parameter;

public class ServiceEditorProvider implements EditorProvider {
	
	static Class<?>[] classes = new Class<?>[]{
	ServiceDescriptor.class
	};

	@Override
	public ItemEditor getEditor(Class<?> editedClass) {
		return new ServiceEditor();
	}

	@Override
	public Class<?>[] getEditedClasses() {
		return classes;
		
	}

}
