// Stand-in for the OBO library's parser (not served by any registry): only the members this program calls.
package org.obo.dataadapter;

public class OBOParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public OBOParseException(String message) {
		super(message);
	}
}
