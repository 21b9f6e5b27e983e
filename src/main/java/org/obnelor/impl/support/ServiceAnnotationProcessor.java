/*
 * Fills a ServicesRegistry by passing it to the ServicesRegistryLoader given at construction; each
 * process call makes exactly one load call and does nothing else.
 */
package org.obnelor.impl.support;

import org.obnelor.core.loaders.ServicesRegistryLoader;
import org.obnelor.core.services.registry.ServicesRegistry;

/**
 * Handle the use of @Service in {@link ServicesRegistry}
 * 
 */

public class ServiceAnnotationProcessor {

	private final ServicesRegistryLoader servicesRegistryLoader;

	public void process(ServicesRegistry servicesRegistry) {
		servicesRegistryLoader.load(servicesRegistry);
	}

	public ServiceAnnotationProcessor(ServicesRegistryLoader servicesRegistryLoader) {
		this.servicesRegistryLoader = servicesRegistryLoader;
	}
}
