package org.syritro.xml;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jdom2.Element;

/**
 * Helpers shared by the XML file formats.
 */
public final class XMLUtils {

	/**
	 * Locale string handed to the Sparksee node and edge loaders.
	 */
	public static final String UTF8 = ".utf8";

	private XMLUtils() {
	}

	/**
	 * Adds the element to the set kept under the key; the set is created, in insertion order, on
	 * first use of the key.
	 */
	public static <K> void addElement(Map<K, Set<Element>> map, K key, Element element) {
		Set<Element> elements = map.get(key);
		if (elements == null) {
			elements = new LinkedHashSet<Element>();
			map.put(key, elements);
		}
		elements.add(element);
	}

}
