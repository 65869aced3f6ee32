/*
 * Registers two OSGi services at bundle start, a CachingHttpClientFactory and an Ehcache-backed
 * HttpCacheStorage, each tagged with its own SERVICE_NAME property. The context is kept in a
 * static field for later registry lookups, and stop removes the named cache from the shared cache
 * manager.
 */
package org.syritro.ws;

import java.util.Hashtable;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.PersistenceConfiguration;
import net.sf.ehcache.store.MemoryStoreEvictionPolicy;

import org.apache.http.client.cache.HttpCacheStorage;
import org.apache.http.impl.client.cache.ehcache.EhcacheHttpCacheStorage;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	/**
	 * Null until start runs; readable directly within the package or through getBundleContext.
	 */
	static BundleContext bundleContext;

	@Override
	public void start(BundleContext context) throws Exception {
		bundleContext = context;
    	
		Hashtable<String, String> properties;
		
		CachingHttpClientFactory clientFactory = new CachingHttpClientFactory();
		properties  = new Hashtable<String, String>();
		properties.put("SERVICE_NAME", "CACHING_HTTP_CLIENT_FACTORY");

		context.registerService(CachingHttpClientFactory.class.getName(),
				clientFactory, properties);
		
		properties  = new Hashtable<String, String>();

		CacheManager manager = CacheManager.create();
		// Keeps at most five entries on the heap, evicting the least frequently used; entries
		// expire 60 s after creation or 30 s after last access, and LOCALTEMPSWAP overflows to
		// temporary disk that is not kept across restarts.
		Cache ehCache = new Cache(new CacheConfiguration("n3eHttpCache", 5)
				.memoryStoreEvictionPolicy(MemoryStoreEvictionPolicy.LFU)
				.eternal(false).timeToLiveSeconds(60).timeToIdleSeconds(30)
				.diskExpiryThreadIntervalSeconds(0)
				.persistence(new PersistenceConfiguration()
						.strategy(PersistenceConfiguration.Strategy.LOCALTEMPSWAP)));
		manager.addCache(ehCache);

		HttpCacheStorage storage = new EhcacheHttpCacheStorage(ehCache);
		properties.put("SERVICE_NAME", "EHCACHE_HTTP_CACHE");
		context.registerService(HttpCacheStorage.class.getName(), storage,
				properties);
			
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		CacheManager.create().removeCache("n3eHttpCache");
	}

	public static BundleContext getBundleContext() {
		return bundleContext;
	}
	
	
	
}
