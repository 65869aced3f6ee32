/*
 * Contract for one OBO ontology source: its name, URL and ID prefix, its parsed link database, and
 * the lookup of a term with all its descendants by ID.
 */
package org.syritro.obo;

import java.util.Set;

import org.obo.datamodel.LinkDatabase;
import org.obo.datamodel.LinkedObject;

/**
 * An abstract interface for OBO services.
 */
public interface OBOService {

	public String getName();
	public String getURL();
	public void setURL(String URL);
	public String getPrefix();
	public void setPrefix(String prefix);
	public LinkDatabase getLinkDatabase();
	public Set<LinkedObject> getDescendants(String id);
	
}
