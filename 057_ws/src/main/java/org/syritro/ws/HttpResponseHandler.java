/*
 * Callback contract for consuming a response body stream for a request string.
 */
package org.syritro.ws;

import java.io.InputStream;

public abstract class HttpResponseHandler {
    public abstract void process(String requestString,InputStream response);
}
