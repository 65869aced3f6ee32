/*
 * Runnable entry point that creates a SimpleRESTClient through the service lookup and then closes
 * it.
 */
package org.syritro.ws;

import java.io.IOException;

public class RestClientdGet {

    public static void main(String[] args) {
		SimpleRESTClient client = new SimpleRESTClient(); 
		
		try {
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
