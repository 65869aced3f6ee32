package org.syritro.obo.swing.categorizer;

import java.awt.Color;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One category of an OBO colour scheme: its name, its colour and the IDs of the ontology terms it
 * covers (with their descendants).
 */
public class OBOCategory {

	private final String name;
	private final Color color;
	private final Set<String> ids = new LinkedHashSet<String>();

	public OBOCategory(String name, Color color) {
		this.name = name;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public Color getColor() {
		return color;
	}

	public Set<String> getIDs() {
		return ids;
	}
}
