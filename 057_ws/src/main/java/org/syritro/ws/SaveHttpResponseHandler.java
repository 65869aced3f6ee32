/*
 * Response handler labelled Save whose process overloads have empty bodies.
 */
package org.syritro.ws;

import java.awt.Component;
import java.io.InputStream;

import javax.swing.JLabel;

import org.apache.http.HttpResponse;

public class SaveHttpResponseHandler extends HttpResponseHandler {

	public void process(String requestString, HttpResponse response) {
	}

	@Override
	public String toString() {
		return "Save";
	}

	/**
	 * Returns a fresh JLabel showing the toString text on every call.
	 */
	public Component getEditorComponent() {
		return new JLabel(toString());
	}

	@Override
	public void process(String requestString, InputStream stream) {
	}

}
