package org.obnelor.core.loaders;

import java.lang.annotation.Annotation;

import org.obnelor.core.registry.EntitiesRegistry;

/**
 * Loads the definition a class annotation describes into the entities registry.
 */
public interface ClassAnnotationsLoader extends Comparable<ClassAnnotationsLoader> {

	/**
	 * Comparable lets a caller sort loaders; match decides whether load applies to the annotation.
	 */
	boolean match(Annotation annotation);

	void load(EntitiesRegistry entitiesRegistry, Annotation annotation, Class<?> containingClass);
}
