// Stand-in for the OBO library's model (not served by any registry): only the members this program calls.
package org.obo.datamodel;

/** A typed link from a child object to its parent, e.g. "child is_a parent". */
public interface Link {

	LinkedObject getChild();

	LinkedObject getParent();

	OBOProperty getType();
}
