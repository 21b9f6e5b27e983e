/*
 * Registers the aspect that reports service usage through the ServiceUsageLogger bean. When
 * nothing else provides a logger, that bean is the no-op default from OLCommonBasicConfiguration,
 * subject to its conditions.
 */
package org.obnelor.impl.config;

import org.obnelor.core.log.ServiceUsageLogger;
import org.obnelor.impl.usage.ServiceUsageLoggerAspect;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OLServiceUsageConfiguration {

	@Bean
	public ServiceUsageLoggerAspect serviceUsageLoggerAspect(ServiceUsageLogger serviceUsageLogger) {
		return new ServiceUsageLoggerAspect(serviceUsageLogger);
	}
}
