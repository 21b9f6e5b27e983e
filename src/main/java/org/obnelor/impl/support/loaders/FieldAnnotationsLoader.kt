/*
 * Declares a sortable contract that recognises one annotation type and records in the registry
 * what an annotated field implies.
 */
package org.obnelor.impl.support.loaders

import java.lang.reflect.Field

import org.obnelor.core.registry.EntitiesRegistry

interface FieldAnnotationsLoader : Comparable<FieldAnnotationsLoader> {

	fun match(annotation: Annotation): Boolean

	fun load(entitiesRegistry: EntitiesRegistry, field: Field, annotation: Annotation, containingClass: Class<*>)

}
