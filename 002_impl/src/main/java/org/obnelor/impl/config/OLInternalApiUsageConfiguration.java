package org.obnelor.impl.config;

import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.impl.aop.usage.ApiUsageLoggerService;
import org.obnelor.impl.aop.usage.RpcInternalApiUsageLoggerAspect;
import org.obnelor.impl.aop.usage.ScreenInternalApiUsageLoggerAspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OLInternalApiUsageConfiguration {

	@Bean
	public ApiUsageLoggerService apiUsageLoggerService(@Autowired(required = false) ApiUsageLogger apiUsageLogger) {
		return new ApiUsageLoggerService(apiUsageLogger);
	}

	/**
	 * The RPC and screen aspects share one ApiUsageLoggerService.
	 */
	@Bean
	public RpcInternalApiUsageLoggerAspect rpcInternalApiUsageLoggerAspect(ApiUsageLoggerService apiUsageLoggerService) {
		return new RpcInternalApiUsageLoggerAspect(apiUsageLoggerService);
	}

	@Bean
	public ScreenInternalApiUsageLoggerAspect screenInternalApiUsageLoggerAspect(ApiUsageLoggerService apiUsageLoggerService) {
		return new ScreenInternalApiUsageLoggerAspect(apiUsageLoggerService);
	}

}
