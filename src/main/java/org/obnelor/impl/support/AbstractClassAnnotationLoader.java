/*
 * Base for class-annotation loaders: ranks them by the Spring @Order found on each loader's class
 * and forwards the four-argument load to the three-argument one.
 */
package org.obnelor.impl.support;

import java.lang.annotation.Annotation;

import org.obnelor.core.registry.EntitiesRegistry;
import org.obnelor.core.loaders.ClassAnnotationsLoader;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.annotation.Order;

public abstract class AbstractClassAnnotationLoader implements ClassAnnotationsLoader {

	@Override
	public int compareTo(ClassAnnotationsLoader o) {

		Order order1 = AnnotationUtils.findAnnotation(this.getClass(), Order.class);
		Order order2 = AnnotationUtils.findAnnotation(o.getClass(), Order.class);

		// A missing @Order counts as Integer.MAX_VALUE, so unannotated loaders sort last;
		// Integer.compare then puts 1 before 5.
		int order1Value = order1 != null ? order1.value() : Integer.MAX_VALUE;
		int order2Value = order2 != null ? order2.value() : Integer.MAX_VALUE;

		return Integer.compare(order1Value, order2Value);
	}

	/**
	 * currentClass is ignored here.
	 */
	public void load(EntitiesRegistry entitiesRegistry, Annotation annotation, Class<?> containingClass, Class<?> currentClass) {
		load(entitiesRegistry, annotation, containingClass);
	}
}
