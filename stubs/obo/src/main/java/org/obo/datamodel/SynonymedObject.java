// Stand-in for the OBO library's model (not served by any registry): only the members this program calls.
package org.obo.datamodel;

import java.util.Set;

public interface SynonymedObject extends IdentifiedObject {

	Set<Synonym> getSynonyms();
}
