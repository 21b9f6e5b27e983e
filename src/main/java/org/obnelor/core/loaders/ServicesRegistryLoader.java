/*
 * Defines one method that fills a services registry supplied by the caller.
 */
package org.obnelor.core.loaders;

import org.obnelor.core.services.registry.ServicesRegistry;

/**
 * Fills the services registry.
 */
public interface ServicesRegistryLoader {

	void load(ServicesRegistry servicesRegistry);
}
