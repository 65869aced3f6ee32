/*
 * Builds Apache HttpClient instances with an HTTP cache layer, using an HttpCacheStorage found in
 * the OSGi service registry when one is registered and the builder's default storage otherwise.
 */
package org.syritro.ws;

import org.apache.http.client.HttpClient;
import org.apache.http.client.cache.HttpCacheStorage;
import org.apache.http.impl.client.cache.CacheConfig;
import org.apache.http.impl.client.cache.CachingHttpClientBuilder;
import org.osgi.framework.ServiceReference;

public class CachingHttpClientFactory {

	public HttpClient createHttpClient() {
		System.out.println("building client");

		CachingHttpClientBuilder builder = CachingHttpClientBuilder.create();
		// Caps the cache at 1000 entries of at most 1048576 bytes (1 MiB); responses without
		// explicit freshness count as fresh for 604800 s (7 days), and as a shared cache it does
		// not store responses marked private.
		CacheConfig cacheConfig = CacheConfig.custom()
				.setMaxCacheEntries(1000).setMaxObjectSize(1048576)
				.setHeuristicCachingEnabled(true)
				.setHeuristicDefaultLifetime(604800).setAsynchronousWorkersCore(1).setSharedCache(true)
				.build();
		builder.setCacheConfig(cacheConfig);

		HttpCacheStorage storage = findHttpCacheStorage();
		if (storage != null)
			builder.setHttpCacheStorage(storage);

		return builder.build();
	}

	HttpCacheStorage findHttpCacheStorage() {

		ServiceReference reference = org.syritro.task.Activator.bundleContext
				.getServiceReference(HttpCacheStorage.class.getName());
		if (reference == null)
			return null;

		return (HttpCacheStorage) org.syritro.task.Activator.getBundleContext().getService(
				reference);

	}
}
