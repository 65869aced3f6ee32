/*
 * Holds the JDOM namespaces for XGMML: the unprefixed default one and the prefixed dc, xlink, rdf
 * and cy ones, each with the prefix it is written with.
 */
package org.syritro.file.xgmml;

import org.jdom2.Namespace;

/**
 * Namespaces of XGMML documents.
 */
public final class XGMMLConstants {

	public static final Namespace defaultNamespace = Namespace.getNamespace("http://www.cs.rpi.edu/XGMML");

	public static final Namespace dcNamespace = Namespace.getNamespace("dc", "http://purl.org/dc/elements/1.1/");

	public static final Namespace xlinkNamespace = Namespace.getNamespace("xlink", "http://www.w3.org/1999/xlink");

	public static final Namespace rdfNamespace = Namespace.getNamespace("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");

	public static final Namespace cyNamespace = Namespace.getNamespace("cy", "http://www.cytoscape.org");

	/**
	 * Private so the class is never instantiated; only its static fields are used.
	 */
	private XGMMLConstants() {
	}

}
