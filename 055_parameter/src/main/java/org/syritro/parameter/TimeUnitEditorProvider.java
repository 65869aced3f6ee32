/*
 * Returns a fresh ComboBoxEditor for TimeUnit values on each request, whatever class is passed in,
 * offering every TimeUnit constant in declaration order.
 */
package org.syritro.parameter;

import java.util.concurrent.TimeUnit;

public class TimeUnitEditorProvider implements EditorProvider {
	
	static Class<?>[] classes = new Class<?>[]{
		TimeUnit.class
	};
	
	@Override
	public ItemEditor getEditor(Class<?> editedClass) {
		return new ComboBoxEditor(TimeUnit.values());
	}

	@Override
	public Class<?>[] getEditedClasses() {
		return classes;
	}

}
