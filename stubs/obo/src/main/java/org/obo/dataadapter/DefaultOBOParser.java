// Stand-in for the OBO library's parser (not served by any registry): only the members this program calls.
package org.obo.dataadapter;

import org.obo.datamodel.OBOSession;
import org.obo.datamodel.Session;

/** Holds what an OBOParseEngine reads; the session is empty until then, and never null. */
public class DefaultOBOParser {

	final Session session = new Session();

	public OBOSession getSession() {
		return session;
	}
}
