package org.obnelor.impl.config;

import org.obnelor.core.EntitiesRegistryManager;
import org.obnelor.core.cache.CacheManager;
import org.obnelor.core.cache.DummyCacheManager;
import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.core.log.ServiceUsageLogger;
import org.obnelor.impl.aop.cache.RpcCacheableAspect;
import org.obnelor.impl.aop.cache.ScreenCacheableAspect;
import org.obnelor.impl.aop.cache.ServiceCacheEvictAspect;
import org.obnelor.impl.aop.cache.ServiceCacheableAspect;
import org.obnelor.impl.aop.tracing.OLSessionTracer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OLCacheConfiguration {

	/**
	 * ApiUsageLogger and OLSessionTracer are optional. With no such bean, null is passed to the
	 * aspect constructor.
	 */
	@Bean
	public RpcCacheableAspect rpcCacheableAspect(EntitiesRegistryManager entitiesRegistryManager,
			@Autowired(required = false) ApiUsageLogger apiUsageLogger, CacheManager cacheManager,
			@Autowired(required = false) OLSessionTracer sessionTracer) {
		return new RpcCacheableAspect(entitiesRegistryManager, apiUsageLogger, cacheManager, sessionTracer);
	}

	@Bean
	public ScreenCacheableAspect screenCacheableAspect(EntitiesRegistryManager entitiesRegistryManager,
			@Autowired(required = false) ApiUsageLogger apiUsageLogger, CacheManager cacheManager,
			@Autowired(required = false) OLSessionTracer sessionTracer) {
		return new ScreenCacheableAspect(entitiesRegistryManager, apiUsageLogger, cacheManager, sessionTracer);
	}

	/**
	 * Unlike the aspects above, this one requires a ServiceUsageLogger bean, and the context fails
	 * to start without one.
	 */
	@Bean
	public ServiceCacheableAspect serviceCacheableAspect(CacheManager cacheManager, ServiceUsageLogger serviceUsageLogger) {
		return new ServiceCacheableAspect(cacheManager, serviceUsageLogger);
	}

	@Bean
	public ServiceCacheEvictAspect serviceCacheEvictAspect(CacheManager cacheManager) {
		return new ServiceCacheEvictAspect(cacheManager);
	}

	/**
	 * The dummy manager is created only when no other CacheManager bean is defined. All four
	 * aspects share whichever manager ends up in the context.
	 */
	@Bean
	@ConditionalOnMissingBean(CacheManager.class)
	public CacheManager cacheManager() {
		return new DummyCacheManager();
	}

}
