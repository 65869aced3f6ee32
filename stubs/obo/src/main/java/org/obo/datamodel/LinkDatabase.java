// Stand-in for the OBO library's model (not served by any registry): only the members this program calls.
package org.obo.datamodel;

import java.util.Collection;

public interface LinkDatabase {

	/** The terms, including those only named as the target of a link. */
	Collection<IdentifiedObject> getObjects();

	/** The object with the given ID, or null. */
	IdentifiedObject getObject(String id);

	/** The links whose parent is the given object. */
	Collection<Link> getChildren(LinkedObject parent);

	boolean hasChildren(LinkedObject parent);

	Collection<Link> getLinks(OBOProperty type);

	/** The relationship types of the ontology, without the built-in ones. */
	Collection<OBOProperty> getProperties();
}
