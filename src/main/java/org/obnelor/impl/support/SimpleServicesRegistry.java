package org.obnelor.impl.support;

import java.util.List;

import org.obnelor.core.services.registry.ServicesRegistry;

/**
 * The services registry of the given service packages, filled by the annotation processor.
 */
public class SimpleServicesRegistry implements ServicesRegistry {

	public SimpleServicesRegistry(ServiceAnnotationProcessor serviceAnnotationProcessor, List<String> packages) {
		// Filled during construction. This registry does not keep packages.
		serviceAnnotationProcessor.process(this);
	}
}
