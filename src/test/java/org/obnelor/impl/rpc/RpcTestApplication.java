package org.obnelor.impl.rpc;

import static org.mockito.Mockito.mock;

import org.obnelor.core.cache.CacheManager;
import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.core.rpc.LiveRpcConnectionFactory;
import org.obnelor.core.rpc.RpcConnection;
import org.obnelor.impl.cache.MapCacheManager;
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
		return new MapCacheManager();
	}

	@Bean
	public ApiUsageLogger apiUsageLogger() {
		return mock(ApiUsageLogger.class);
	}

	@Bean
	public LiveRpcConnectionFactory tellerRpcConnectionFactory() {
		// One mock is created per factory bean and the lambda returns that same instance every
		// time, so a test can reset and stub it and the teller session then reaches those stubs.
		RpcConnection connection = mock(RpcConnection.class);
		return () -> connection;
	}
}
