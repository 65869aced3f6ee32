/*
 * A named Parameter whose value is a ParameterList, so the tree model treats it as an inner node,
 * and it can be stored as workspace data.
 */
package org.syritro.parameter;

import org.syritro.graph.data.Data;

public class ParameterGroup extends Parameter implements Group, Data {

	public ParameterGroup(String name, ParameterList value) {
		super(name, value);
	}

	/**
	 * Searches only the direct children, in order, and the first child with an equal name wins.
	 * Null comes back both when nothing matches and when the match holds null.
	 */
	public Object getParameterValue(String name) {
		System.out.println();
		System.out.println("searching for: " + name);
		System.out.println("name: " + getName());
		System.out.println("value: " + getValue());
		for (Parameter param : (ParameterList) getValue()) {
			System.out.println("param.name: " + param.name);
			if (param.name.equals(name)) {
				return param.getValue();
			}
		}
		return null;
	}

}
