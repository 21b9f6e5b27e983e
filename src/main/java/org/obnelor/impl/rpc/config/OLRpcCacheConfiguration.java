/*
 * Declares the caching aspect only when an EntitiesRegistry bean exists. The registry and cache
 * manager are required, while the usage logger and session tracer are optional and arrive as null
 * when absent.
 */
package org.obnelor.impl.rpc.config;

import org.obnelor.core.cache.CacheManager;
import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.core.registry.EntitiesRegistry;
import org.obnelor.impl.rpc.aop.cache.RpcCacheableAspect;
import org.obnelor.impl.tracing.OLSessionTracer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * A rpc caching auto-configuration class for configuring RPC based cache {@code aspect} {@code bean}
 */
@Configuration
public class OLRpcCacheConfiguration {
    @Bean
    @ConditionalOnBean(EntitiesRegistry.class)
    public RpcCacheableAspect rpcCacheableAspect(EntitiesRegistry entitiesRegistry,
                                                 @Autowired(required = false) ApiUsageLogger apiUsageLogger, CacheManager cacheManager,
                                                 @Autowired(required = false) OLSessionTracer sessionTracer) {
        return new RpcCacheableAspect(entitiesRegistry, apiUsageLogger, cacheManager, sessionTracer);
    }
}
