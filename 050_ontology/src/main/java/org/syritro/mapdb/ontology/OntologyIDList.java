/*
 * An ArrayList of OntologyID that reports OntologyID.class as its item class through GenericList.
 */
package org.syritro.mapdb.ontology;

import java.util.ArrayList;

import org.syritro.mapdb.defaultbindings.GenericList;

/**
 * A list of {@link OntologyID}s.
 * 
 */
public class OntologyIDList extends ArrayList<OntologyID> implements GenericList<OntologyID> {

	@Override
	public Class<OntologyID> getItemClass() {
		return OntologyID.class;
	}

}
