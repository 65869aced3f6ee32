/*
 * Runs a caching HTTP client against one URL nine times, storing cached bodies under .cache/N3E
 * and printing each call's time in milliseconds and cache status. A single HttpCacheContext serves
 * all calls, so its status reflects the most recent call.
 */
package org.syritro.ws.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.cache.CacheResponseStatus;
import org.apache.http.client.cache.HttpCacheContext;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.cache.CacheConfig;
import org.apache.http.impl.client.cache.CachingHttpClientBuilder;

public class CacheDemo {

    /**
     * The \A delimiter matches only the start of input, so next returns the whole stream as one
     * token; an empty stream yields an empty string.
     */
    static String convertStreamToString(InputStream is) {
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    public static void main(final String[] args) throws InterruptedException {
    	
        CachingHttpClientBuilder builder = CachingHttpClientBuilder.create();

        // Same limits as CachingHttpClientFactory: 1000 entries up to 1 MiB, a seven-day heuristic
        // lifetime, and shared-cache rules.
        CacheConfig cacheConfig = CacheConfig.custom()
                .setMaxCacheEntries(1000)
                .setMaxObjectSize(1048576)
				.setHeuristicCachingEnabled(true)
				.setHeuristicDefaultLifetime(604800)
				.setSharedCache(true)
                .build();
        builder.setCacheConfig(cacheConfig);
        
        // mkdirs creates any missing parents; setCacheDir makes the builder keep cached bodies as
        // files there.
        File dir = new File(".cache/N3E");
        dir.mkdirs();
        builder.setCacheDir(dir);
        
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(30*1000)
                .setSocketTimeout(30*1000)
                .build();
        CloseableHttpClient cachingClient = builder.build();

        HttpCacheContext context = HttpCacheContext.create();

        HttpGet httpget = new HttpGet("http://www.delfi.lt");
        CloseableHttpResponse response = null;
        try {
        for (int i = 1; i < 10; i++) {
        	// Closing the previous response releases its connection before the next request reuses
        	// the client.
        	if (response != null)
        		response.close();
        	long nanosBefore = System.nanoTime();
            response = cachingClient.execute(httpget, context);
            // Nanoseconds divided by 1,000,000 give whole milliseconds, e.g. 12,345,678 ns prints
            // 12.
            System.out.println((System.nanoTime() - nanosBefore)/1000000);
            CacheResponseStatus responseStatus = context.getCacheResponseStatus();
            switch (responseStatus) {
                case CACHE_HIT:
                    System.out.println("A response was generated from the cache with " +
                        "no requests sent upstream");
                    break;
                case CACHE_MODULE_RESPONSE:
                    System.out.println("The response was generated directly by the " +
                            "caching module");
                    break;
                case CACHE_MISS:
                    System.out.println("The response came from an upstream server");
                    break;
                case VALIDATED:
                    System.out.println("The response was generated from the cache " +
                            "after validating the entry with the origin server");
                    break;
            }
        }
        } catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        try {
			if (response != null)
				response.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Closed in its own try, so a failed response close still lets the client be closed.
		try {
			cachingClient.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

}
