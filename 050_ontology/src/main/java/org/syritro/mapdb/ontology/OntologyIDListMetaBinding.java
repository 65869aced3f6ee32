/*
 * Supplies bindings for OntologyIDList. newBinding and bindingFromBytes ignore their arguments and
 * return a fresh OntologyIDListBinding, and bindingToBytes always writes an empty array.
 */
package org.syritro.mapdb.ontology;

import org.syritro.mapdb.MetaSerializer;

/**
 * Meta binding for Ontology ID lists.
 * 
 */
public class OntologyIDListMetaBinding implements MetaSerializer<OntologyIDList, OntologyIDListBinding> {

	@Override
	public Class<OntologyIDList> getEntryClass() {
		return OntologyIDList.class;
	}

	@Override
	public OntologyIDListBinding newBinding(Object... objects) {
		return new OntologyIDListBinding();
	}

	@Override
	public OntologyIDListBinding bindingFromBytes(byte[] input) {
		return new OntologyIDListBinding();
	}

	@Override
	public byte[] bindingToBytes(OntologyIDListBinding input) {
		return new byte[] {};
	}

}
