/*
 * Replaces a field's registered RPC definition with a numeric one that carries the decimal places,
 * integer precision and bounds from its RpcNumericField annotation. load wraps the annotation,
 * field name and reflective field in a model and passes it to LoadersRegistryUtils.addToRegistry
 * together with a callback. The callback gets the definition already found for that field, or
 * null, and returns what fillTypeDefinition builds from it. A null definition fails with
 * RegistryException, so the field's plain RPC definition has to exist when this loader runs.
 */
package org.obnelor.impl.rpc.loaders

import java.lang.reflect.Field
import java.util.List

import org.obnelor.core.annotations.rpc.RpcNumericField
import org.obnelor.core.exceptions.RegistryException
import org.obnelor.core.model.field.FieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.impl.support.loaders.AbstractFieldAnnotationLoader
import org.obnelor.impl.support.loaders.LoadersRegistryUtils

class RpcNumericFieldAnnotationLoader : AbstractFieldAnnotationLoader() {

	override fun match(annotation: Annotation): Boolean {
		return annotation is RpcNumericField
	}

	override fun load(entitiesRegistry: EntitiesRegistry, field: Field, annotation: Annotation, containingClass: Class<*>) {
		// The cast relies on match having accepted the annotation; any other annotation type
		// throws ClassCastException here.
		val fieldAnnotation = annotation as RpcNumericField
		val fieldName = field.name
		LoadersRegistryUtils.addToRegistry(
			entitiesRegistry, containingClass, fieldName,
			RpcNumericFieldFillModel(fieldAnnotation, fieldName, field)
		) { model, fieldDefinition ->
			if (fieldDefinition != null) {
				fillTypeDefinition(model, fieldDefinition)
			} else {
				// A null definition is reported rather than creating one, because the numeric data
				// only adds to an existing RPC definition.
				throw RegistryException(
					"Field definition for field ${model.fieldName} not found. Verify @RpcNumericField is defined along @RpcField annotation"
				)
			}
		}
	}

	private fun fillTypeDefinition(model: RpcNumericFieldFillModel, fieldDefinition: FieldDefinition): RpcFieldDefinition {
		// The cast requires an RpcFieldDefinition; any other FieldDefinition throws
		// ClassCastException.
		val rpcFieldDefinition = fieldDefinition as RpcFieldDefinition
		// Accepts either a Number subtype (or its primitive) or a field whose registered java type is
		// List; a List of non-numeric elements is not rejected here.
		if (!Number::class.java.isAssignableFrom(model.field.type.kotlin.javaObjectType) && rpcFieldDefinition.javaType != List::class.java.name) {
			throw RegistryException("A field marked with @RpcNumericField must be numeric or List of numeric")
		}
		val decimalPlaces = model.fieldAnnotation.decimalPlaces
		val intPrecision = model.fieldAnnotation.intPrecision
		val maximumValue = model.fieldAnnotation.maximumValue
		val minimumValue = model.fieldAnnotation.minimumValue
		// Every other property is copied from the existing definition, so only the four numeric
		// settings differ from it; the minimum goes before the maximum in this constructor.
		val rpcNumberFieldDefinition = RpcNumberFieldDefinition(
			rpcFieldDefinition.name,
			rpcFieldDefinition.javaType,
			minimumValue,
			maximumValue,
			rpcFieldDefinition.displayName,
			rpcFieldDefinition.defaultValue,
			rpcFieldDefinition.fieldType,
			rpcFieldDefinition.nullValue,
			rpcFieldDefinition.required,
			rpcFieldDefinition.length,
			rpcFieldDefinition.key,
			rpcFieldDefinition.direction,
			rpcFieldDefinition.originalName,
			rpcFieldDefinition.legacyType,
			rpcFieldDefinition.additionalAttributes,
			rpcFieldDefinition.dynamicDefinition,
			decimalPlaces,
			intPrecision
		)
		val definition: RpcFieldDefinition
		// The check compares class names, so it only matches a definition whose javaType is
		// exactly java.util.List.
		if (rpcFieldDefinition.javaType != List::class.java.name) {
			definition = rpcNumberFieldDefinition
		} else {
			// for a list, the numeric definition describes the element type
			val collectionDefinition = rpcFieldDefinition as RpcCollectionFieldDefinition
			// The cast requires List-typed definitions to be collection definitions. The
			// collection keeps all its own properties, and its element becomes the numeric
			// definition with the old element's javaType; for example, an element typed Integer
			// stays Integer and gains the bounds.
			definition = collectionDefinition.copy(
				element = rpcNumberFieldDefinition.copy(javaType = collectionDefinition.element.javaType)
			)
		}
		return definition
	}

}
