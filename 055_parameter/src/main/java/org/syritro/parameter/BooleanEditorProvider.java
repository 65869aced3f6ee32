/*
 * Edits Boolean values with a new ComboBoxEditor per request. Every editor offers the same shared
 * pair of items, FALSE then TRUE.
 */
package org.syritro.parameter;

public class BooleanEditorProvider implements EditorProvider {

	static Class<?>[] classes = { Boolean.class };
	static Boolean[] items = { Boolean.FALSE, Boolean.TRUE };

	public BooleanEditorProvider() {

	}

	@Override
	public ItemEditor getEditor(Class<?> editedClass) {
		return new ComboBoxEditor(items);
	}

	@Override
	public Class<?>[] getEditedClasses() {
		return classes;
	}

}
