package org.obnelor.impl.config;

import org.obnelor.core.log.ServiceUsageLogger;
import org.obnelor.impl.aop.usage.ServiceUsageLoggerAspect;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Needs a ServiceUsageLogger bean. The common configuration supplies a no-op one only when no
 * other logger exists and neither logging configuration class is on the classpath.
 */
@Configuration
public class OLServiceUsageConfiguration {

	@Bean
	public ServiceUsageLoggerAspect serviceUsageLoggerAspect(ServiceUsageLogger serviceUsageLogger) {
		return new ServiceUsageLoggerAspect(serviceUsageLogger);
	}

}
