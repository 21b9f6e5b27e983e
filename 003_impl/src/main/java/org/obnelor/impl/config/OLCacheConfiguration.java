package org.obnelor.impl.config;

import org.obnelor.core.cache.CacheManager;
import org.obnelor.core.cache.DummyCacheManager;
import org.obnelor.core.log.ServiceUsageLogger;
import org.obnelor.impl.cache.ServiceCacheEvictAspect;
import org.obnelor.impl.cache.ServiceCacheableAspect;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Wires the service caching and eviction aspects to a shared CacheManager.
 */
@Configuration
public class OLCacheConfiguration {

	/**
	 * Caching aspect; needs a ServiceUsageLogger bean, which the common configuration supplies as
	 * a dummy when none is present.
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
	 * Fallback used only when no other CacheManager bean exists, so both aspects above always get
	 * a manager even without a real cache.
	 */
	@ConditionalOnMissingBean(CacheManager.class)
	@Bean
	public CacheManager cacheManager() {
		return new DummyCacheManager();
	}

}
