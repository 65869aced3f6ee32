package org.syritro.parameter;

/**
 * Interface for editor providers.
 * 
 */
public interface EditorProvider {
	/**
	 * Returns editor component for a given class.
	 * 
	 * @param editedClass Class of value to be edited.
	 * @return Requested editor.
	 */
	public ItemEditor getEditor(Class<?> editedClass);
	
	/**
	 * Returns all classes of values that may be edited by the component.
	 * 
	 * @return Array of classes of values that may be edited by the component.
	 */
	public Class<?>[] getEditedClasses();
}
