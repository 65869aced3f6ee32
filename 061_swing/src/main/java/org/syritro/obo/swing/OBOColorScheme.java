package org.syritro.obo.swing;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.syritro.obo.swing.categorizer.OBOCategory;

/**
 * Category name to colour, for the ontology at the given URL. The Activator registers one per
 * preference entry as an OSGi service; those also hold their categories with the term IDs each
 * one covers.
 */
public class OBOColorScheme extends LinkedHashMap<String, Color> {

	private static final long serialVersionUID = 1L;

	protected String name;
	protected String url;
	protected List<OBOCategory> categories = new ArrayList<OBOCategory>();

	public OBOColorScheme() {
	}

	public OBOColorScheme(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	/**
	 * The URL of the ontology the category IDs belong to.
	 */
	public String getURL() {
		return url;
	}

	/**
	 * Adds a category and its colour, in scheme order.
	 */
	public void addCategory(OBOCategory category) {
		categories.add(category);
		put(category.getName(), category.getColor());
	}

	public List<OBOCategory> getCategories() {
		return categories;
	}
}
