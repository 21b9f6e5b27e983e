/*
 * Registers a date field's fill model under its containing class and field name, then lets a
 * subclass refine the field definition handed to the callback; a null definition aborts with a
 * RegistryException instead.
 */
package org.obnelor.impl.support.loaders

import java.lang.reflect.Field

import org.obnelor.core.exceptions.RegistryException
import org.obnelor.core.model.field.FieldDefinition
import org.obnelor.core.registry.EntitiesRegistry

abstract class AbstractDateFieldAnnotationLoader : AbstractFieldAnnotationLoader() {

	protected abstract fun fillTypeDefinition(model: FillDateFieldType, fieldDefinition: FieldDefinition): FieldDefinition

	override fun load(entitiesRegistry: EntitiesRegistry, field: Field, annotation: Annotation, containingClass: Class<*>) {
		val fieldName = field.name

		LoadersRegistryUtils.addToRegistry(
			entitiesRegistry, containingClass, fieldName, FillDateFieldType(annotation, fieldName, field)
		) { model: FillDateFieldType, fieldDefinition: FieldDefinition? ->
			fieldDefinition?.let {
				// Whatever the subclass returns is the callback's result, in place of the
				// definition passed in.
				fillTypeDefinition(model, it)
			} ?: throw RegistryException(
				"Field definition for field $fieldName not found. " +
						"Verify @DateField is defined along @Field annotation"
			)
		}
	}

}
