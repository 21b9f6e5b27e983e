/*
 * Wires caching aspects for screen entities and services to one shared CacheManager bean, and
 * falls back to a DummyCacheManager when the application defines none. The screen aspect also
 * takes an API usage logger and a session tracer, which are both optional and are passed as null
 * when no such bean exists. The service aspect needs a ServiceUsageLogger bean.
 */
package org.obnelor.impl.config;

import org.obnelor.core.EntitiesRegistryManager;
import org.obnelor.core.cache.CacheManager;
import org.obnelor.core.cache.DummyCacheManager;
import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.core.log.ServiceUsageLogger;
import org.obnelor.impl.aop.cache.ScreenCacheableAspect;
import org.obnelor.impl.cache.ServiceCacheEvictAspect;
import org.obnelor.impl.cache.ServiceCacheableAspect;
import org.obnelor.impl.tracing.OLSessionTracer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OLCacheConfiguration {

	@Bean
	public ScreenCacheableAspect screenCacheableAspect(EntitiesRegistryManager entitiesRegistryManager,
			@Autowired(required = false) ApiUsageLogger apiUsageLogger, CacheManager cacheManager,
			@Autowired(required = false) OLSessionTracer sessionTracer) {
		return new ScreenCacheableAspect(entitiesRegistryManager, apiUsageLogger, cacheManager, sessionTracer);
	}

	@Bean
	public ServiceCacheableAspect serviceCacheableAspect(CacheManager cacheManager, ServiceUsageLogger serviceUsageLogger) {
		return new ServiceCacheableAspect(cacheManager, serviceUsageLogger);
	}

	@Bean
	public ServiceCacheEvictAspect serviceCacheEvictAspect(CacheManager cacheManager) {
		return new ServiceCacheEvictAspect(cacheManager);
	}

	/**
	 * Because of ConditionalOnMissingBean, any CacheManager bean defined elsewhere takes
	 * precedence. This default only makes sure the three aspects above still get a CacheManager to
	 * inject.
	 */
	@ConditionalOnMissingBean(CacheManager.class)
	@Bean
	public CacheManager cacheManager() {
		return new DummyCacheManager();
	}

}
