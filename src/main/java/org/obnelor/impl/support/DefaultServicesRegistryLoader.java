package org.obnelor.impl.support;

import java.util.List;

import org.obnelor.core.loaders.ServiceClassAnnotationsLoader;
import org.obnelor.core.loaders.ServiceMethodAnnotationsLoader;
import org.obnelor.core.loaders.ServicesRegistryLoader;
import org.obnelor.core.services.registry.ServicesRegistry;
import org.springframework.beans.factory.BeanFactory;

/**
 * Fills the services registry with the given loaders. The registry keeps no service definitions
 * yet, since nothing in the program reads them, so loading adds nothing.
 */
public class DefaultServicesRegistryLoader implements ServicesRegistryLoader {

	/**
	 * None of the arguments is stored, so load has no loaders or packages to work with.
	 */
	public DefaultServicesRegistryLoader(BeanFactory beanFactory, List<ServiceClassAnnotationsLoader> classAnnotationsLoaders,
			List<ServiceMethodAnnotationsLoader> methodAnnotationsLoaders, List<String> packages) {
	}

	@Override
	public void load(ServicesRegistry servicesRegistry) {
	}
}
