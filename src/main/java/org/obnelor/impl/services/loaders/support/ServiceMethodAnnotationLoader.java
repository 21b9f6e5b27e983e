package org.obnelor.impl.services.loaders.support;

import org.obnelor.core.loaders.ServiceMethodAnnotationsLoader;

/**
 * The loader of service methods that the services registry loader receives.
 */
public class ServiceMethodAnnotationLoader implements ServiceMethodAnnotationsLoader {
}
