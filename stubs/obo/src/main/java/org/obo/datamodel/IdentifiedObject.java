// Stand-in for the OBO library's model (not served by any registry): only the members this program calls.
package org.obo.datamodel;

/** An object of an ontology, known by its ID. */
public interface IdentifiedObject {

	String getID();

	/** The object's name, or null where the file gives none. */
	String getName();
}
