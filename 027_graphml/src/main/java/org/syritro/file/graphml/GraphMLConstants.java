/*
 * Holds the JDOM namespaces for GraphML: the unprefixed default one and the xsi schema-instance
 * one.
 */
package org.syritro.file.graphml;

import org.jdom2.Namespace;

/**
 * Namespaces of GraphML documents.
 */
public final class GraphMLConstants {

	public static final Namespace defaultNamespace = Namespace.getNamespace("http://graphml.graphdrawing.org/xmlns");

	public static final Namespace xsiNamespace = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

	/**
	 * Private so the class is never instantiated; only its static fields are used.
	 */
	private GraphMLConstants() {
	}

}
