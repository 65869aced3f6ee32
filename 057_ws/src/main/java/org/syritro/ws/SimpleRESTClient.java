/*
 * Wraps an HttpClient with GET and POST helpers that take a request string; the client comes from
 * the CachingHttpClientFactory service or is passed in.
 */
package org.syritro.ws;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.osgi.framework.ServiceReference;


public class SimpleRESTClient implements Closeable {

	HttpClient httpClient;
	URI baseUri;
	
	public SimpleRESTClient() {
		
		// Needs org.syritro.task.Activator's bundle context set and the factory service
		// registered; each instance gets its own client.
		ServiceReference reference = org.syritro.task.Activator.bundleContext.getServiceReference(CachingHttpClientFactory.class.getName());
		CachingHttpClientFactory factory = (CachingHttpClientFactory) org.syritro.task.Activator.getBundleContext().getService(reference);
		httpClient = factory.createHttpClient();
	}
	
	public SimpleRESTClient(HttpClient client) {
		httpClient = client;
	}

	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public void setBaseUri(URI baseUri) {
		this.baseUri = baseUri;
	}
	

	/**
	 * An IOException is printed and turned into a null return, so callers must check for null
	 * before reading the response.
	 */
	public HttpResponse get(String requestString) {
		HttpGet request = new HttpGet(requestString);
		try {
			return httpClient.execute(request);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public HttpResponse put(String requestString, StringEntity input) {
		// Sends a POST with the given entity as its body; a failure also yields null.
		HttpPost request = new HttpPost(requestString);
		request.setEntity(input);
		try {
			return httpClient.execute(request);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void close() throws IOException {
		// Closes the client only when it implements Closeable; other clients are left open.
		if (httpClient instanceof Closeable) ((Closeable)httpClient).close();
	}
}
