package org.syritro.parameter;

import java.io.Serializable;

/**
 * One row of the parameter tree: holds a value of any class. Parameter groups are saved with
 * the graph by Java serialization (ParameterDataHandler), so items are serializable.
 */
public class Item implements Serializable {

	private static final long serialVersionUID = 1L;
	protected Object value;

	public Item(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
