package org.syritro.parameter;

/**
 * Editor provider for an attribute of a table in the database.
 * 
 *
 */
public class AttributeEditorProvider implements EditorProvider {

	/**
	 * This provider handles only values of exactly this class.
	 */
	static Class<?>[] classes = { AttributeDescriptor.class };

	public AttributeEditorProvider() {

	}

	@Override
	public ItemEditor getEditor(Class<?> editedClass) {
		return new AttributeEditor();
	}

	@Override
	public Class<?>[] getEditedClasses() {
		return classes;
	}

}
