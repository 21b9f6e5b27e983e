package org.obnelor.impl.rpc.config;

import org.obnelor.impl.rpc.aop.usage.RpcInternalApiUsageLoggerAspect;
import org.obnelor.impl.usage.ApiUsageLoggerService;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * A rpc API usage auto-configuration class for configuring the RPC based API usage logger {@code aspect}
 */
@Configuration
public class OLRpcInternalApiUsageConfiguration {

    /**
     * Created without any condition, so an ApiUsageLoggerService bean must exist or the context
     * fails to start.
     */
    @Bean
    public RpcInternalApiUsageLoggerAspect rpcInternalApiUsageLoggerAspect(ApiUsageLoggerService apiUsageLoggerService) {
        return new RpcInternalApiUsageLoggerAspect(apiUsageLoggerService);
    }
}
