/*
 * Registers the default class-level and method-level service annotation loaders as singleton
 * beans.
 */
package org.obnelor.impl.config;

import org.obnelor.impl.services.loaders.support.ServiceAnnotationLoader;
import org.obnelor.impl.services.loaders.support.ServiceMethodAnnotationLoader;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OLCommonServiceConfiguration {

	@Bean
	public ServiceMethodAnnotationLoader serviceMethodAnnotationLoader() {
		return new ServiceMethodAnnotationLoader();
	}

	@Bean
	public ServiceAnnotationLoader serviceAnnotationLoader() {
		return new ServiceAnnotationLoader();
	}
}
