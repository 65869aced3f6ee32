// Stand-in for the OBO library's model (not served by any registry): only the members this program calls.
package org.obo.datamodel;

/** An object that links may join: a term or a relationship type. */
public interface LinkedObject extends IdentifiedObject {
}
