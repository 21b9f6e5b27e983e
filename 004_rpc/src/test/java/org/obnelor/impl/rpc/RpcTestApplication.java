package org.obnelor.impl.rpc;

import static org.mockito.Mockito.mock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.obnelor.core.cache.Cache;
import org.obnelor.core.cache.CacheManager;
import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.core.rpc.LiveRpcConnectionFactory;
import org.obnelor.core.rpc.RpcConnection;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Bean;

/**
 * An application on the framework's auto-configuration with the RPC projects of
 * application-rpc.yml, handing in what a caller would: a cache manager, an API usage logger and the
 * live connection factory of the "teller" project, whose connection a connector would supply.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
public class RpcTestApplication {

	@Bean
	public CacheManager cacheManager() {
		Map<String, Cache<?, ?>> caches = new ConcurrentHashMap<>();
		return new CacheManager() {

			@Override
			@SuppressWarnings("unchecked")
			public <K, V> Cache<K, V> getCache(String name) {
				return (Cache<K, V>)caches.get(name);
			}

			@Override
			@SuppressWarnings("unchecked")
			public <K, V> Cache<K, V> getOrCreateCache(String name) {
				return (Cache<K, V>)caches.computeIfAbsent(name, n -> new Cache<K, V>() {

					private final Map<K, V> entries = new ConcurrentHashMap<>();

					public V get(K key) {
						return entries.get(key);
					}

					public void put(K key, V value, long timeToLive) {
						entries.put(key, value);
					}

					public void remove(K key) {
						entries.remove(key);
					}

					public void clear() {
						entries.clear();
					}
				});
			}
		};
	}

	@Bean
	public ApiUsageLogger apiUsageLogger() {
		return mock(ApiUsageLogger.class);
	}

	@Bean
	public LiveRpcConnectionFactory tellerRpcConnectionFactory() {
		RpcConnection connection = mock(RpcConnection.class);
		return () -> connection;
	}
}
