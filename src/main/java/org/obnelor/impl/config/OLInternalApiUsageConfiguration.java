/*
 * Builds an ApiUsageLoggerService around an optional ApiUsageLogger, then builds the screen usage
 * aspect that reports through that service. The aspect depends on the service bean, so the service
 * is created first.
 */
package org.obnelor.impl.config;

import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.impl.aop.usage.ScreenInternalApiUsageLoggerAspect;
import org.obnelor.impl.usage.ApiUsageLoggerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OLInternalApiUsageConfiguration {

	@Bean
	public ApiUsageLoggerService apiUsageLoggerService(@Autowired(required = false) ApiUsageLogger apiUsageLogger) {
		return new ApiUsageLoggerService(apiUsageLogger);
	}

	@Bean
	public ScreenInternalApiUsageLoggerAspect screenInternalApiUsageLoggerAspect(ApiUsageLoggerService apiUsageLoggerService) {
		return new ScreenInternalApiUsageLoggerAspect(apiUsageLoggerService);
	}
}
