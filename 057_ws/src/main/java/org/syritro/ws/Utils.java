/*
 * Derives a file name from the request string's last path segments and the response's MIME type.
 */
package org.syritro.ws;

import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;

public class Utils {
	public static String fileName(String requestString, HttpResponse response) {
		// builds the file name from the request string and the response content type
		
		String mimeType = ContentType.getOrDefault(response.getEntity()).getMimeType();
		String [] mimeTypeStrings = mimeType.split("/");
		String [] requestStrings = requestString.split("/");
		// text/plain uses the last segment plus .txt; text/xml uses the second-to-last segment,
		// e.g. "a/get/abc/kgml" gives "abc.kgml" and "a/get/abc/x" gives "abc.xml".
		if (mimeTypeStrings[0].equals("text")) {
			if (mimeTypeStrings[1].equals("plain")) return new StringBuilder(requestStrings[requestStrings.length-1]).append(".txt").toString();
			else if  (mimeTypeStrings[1].equals("xml")) {
				if (requestStrings[requestStrings.length-1].equals("kgml"))
					return new StringBuilder(requestStrings[requestStrings.length-2]).append(".kgml").toString();
				else 
					return new StringBuilder(requestStrings[requestStrings.length-2]).append(".xml").toString();
			}
		} else if (mimeTypeStrings[0].equals("image")) {
		     // Images take the subtype as their extension, e.g. "a/img/pic" with image/png gives
		     // "img.png"; any other type gives an empty string.
		     return new StringBuilder(requestStrings[requestStrings.length-2]).append(".").append(mimeTypeStrings[1]).toString();
		}
		return "";
	}
}
