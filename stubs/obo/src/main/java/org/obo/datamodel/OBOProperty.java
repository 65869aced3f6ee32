// Stand-in for the OBO library's model (not served by any registry): only the members this program calls.
package org.obo.datamodel;

/** A relationship type: the built-in is_a, or one declared by a [Typedef] stanza. */
public interface OBOProperty extends LinkedObject {

	OBOProperty IS_A = new Term.Property("is_a", "is_a");

	OBOProperty[] BUILTIN_TYPES = { IS_A };
}
