/*
 * Response handler listed as Preview; both process overloads, including one taking an HttpResponse
 * outside the base contract, have empty bodies.
 */
package org.syritro.ws;

import java.io.InputStream;

import org.apache.http.HttpResponse;

public class PreviewHttpResponseHandler extends HttpResponseHandler {

	PreviewComponent component;
	
	public void process(String requestString, HttpResponse response) {
	}

	@Override
	public String toString() {
		return "Preview";
	}

	@Override
	public void process(String requestString, InputStream stream) {
	}

}
