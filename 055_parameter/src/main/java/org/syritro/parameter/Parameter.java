package org.syritro.parameter;

/**
 * A named item. A parameter whose value is a List is an inner node of the parameter tree.
 */
public class Parameter extends Item {

	private static final long serialVersionUID = 1L;
	protected final String name;

	public Parameter(String name, Object value) {
		super(value);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The tree column of the browser shows the name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
