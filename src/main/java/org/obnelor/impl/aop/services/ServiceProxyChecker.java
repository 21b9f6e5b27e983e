/*
 * Answers whether a class should be proxied: true when Spring's annotation search finds the
 * Service annotation on the class, its interfaces, superclasses or meta-annotations.
 */
package org.obnelor.impl.aop.services;

import org.obnelor.core.annotations.services.Service;
import org.obnelor.core.aop.BeanProxyChecker;
import org.springframework.core.annotation.AnnotationUtils;

public class ServiceProxyChecker implements BeanProxyChecker {

	@Override
	public boolean needToProxy(Class<?> clazz) {
		return AnnotationUtils.findAnnotation(clazz, Service.class) != null;
	}

}
