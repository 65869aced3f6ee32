/*
 * A text field editor that shows a value's string form and parses the edited text back into the
 * numeric wrapper type given at construction. Any other type comes back as the plain String.
 */
package org.syritro.parameter;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.syritro.workspace.WorkspaceGraph;

public class TextEditor extends JTextField implements ItemEditor {

	private static final long serialVersionUID = 1L;
	private Class<?> editedClass;

	public TextEditor(Class<?> editedClass) {
		this.editedClass = editedClass;
	}

	@Override
	public Object getValue() {
		// Classes are matched exactly, so a primitive class such as int.class falls through and
		// returns the text. Bad input throws NumberFormatException; for example, Integer.parseInt
		// rejects " 42", while Double.parseDouble trims it to 42.0.
		if (editedClass == Byte.class) {
			return Byte.parseByte(getText());
		}
		if (editedClass == Short.class) {
			return Short.parseShort(getText());
		}
		if (editedClass == Integer.class) {
			return Integer.parseInt(getText());
		}
		if (editedClass == Long.class) {
			return Long.parseLong(getText());
		}
		if (editedClass == Float.class) {
			return Float.parseFloat(getText());
		}
		if (editedClass == Double.class) {
			return Double.parseDouble(getText());
		}
		return getText();
	}

	@Override
	public Component getComponent(WorkspaceGraph graph,
			JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column) {
		// The same field is reused as the component, so each call replaces its text.
		setText(((Item) value).getValue().toString());
		return this;
	}
}
