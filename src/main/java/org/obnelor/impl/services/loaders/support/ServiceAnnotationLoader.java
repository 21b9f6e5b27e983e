package org.obnelor.impl.services.loaders.support;

import org.obnelor.core.loaders.ServiceClassAnnotationsLoader;

/**
 * The loader of service classes that the services registry loader receives.
 */
public class ServiceAnnotationLoader implements ServiceClassAnnotationsLoader {
}
