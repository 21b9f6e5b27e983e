/*
 * Decides whether a bean class gets proxied, answering true only when the Service annotation is
 * found on it.
 */
package org.obnelor.impl.services;

import org.obnelor.core.annotations.services.Service;
import org.obnelor.core.aop.BeanProxyChecker;
import org.springframework.core.annotation.AnnotationUtils;

public class ServiceProxyChecker implements BeanProxyChecker {

	@Override
	public boolean needToProxy(Class<?> clazz) {
		// Spring's findAnnotation also searches interfaces, superclasses and meta-annotations, so
		// indirect Service markings count too.
		return AnnotationUtils.findAnnotation(clazz, Service.class) != null;
	}
}
