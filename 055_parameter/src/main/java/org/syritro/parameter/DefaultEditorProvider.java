package org.syritro.parameter;

/**
 * Edits strings and numbers in a text field, parsed back to the edited class by TextEditor.
 */
public class DefaultEditorProvider implements EditorProvider {

	static Class<?>[] classes = new Class<?>[] {
		String.class, Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class
	};

	@Override
	public ItemEditor getEditor(Class<?> editedClass) {
		return new TextEditor(editedClass);
	}

	@Override
	public Class<?>[] getEditedClasses() {
		return classes;
	}

}
