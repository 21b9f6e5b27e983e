/*
 * Turns an @RpcBooleanField annotation into a boolean field definition. It merges the annotation's
 * true and false values into the RpcFieldDefinition already registered for the same field. load
 * hands LoadersRegistryUtils.addToRegistry a fill model and a callback that receives the existing
 * definition. A missing definition raises a RegistryException, so the base field annotation must
 * be processed first. fillTypeDefinition copies the shared attributes, then returns the boolean
 * definition for boolean fields, or puts it in as the element of the collection definition for
 * List fields. Any other field type is rejected.
 */
package org.obnelor.impl.rpc.loaders

import java.lang.reflect.Field

import org.obnelor.core.annotations.rpc.RpcBooleanField
import org.obnelor.core.exceptions.RegistryException
import org.obnelor.core.model.field.FieldDefinition
import org.obnelor.core.model.field.RpcBooleanFieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.impl.support.loaders.AbstractFieldAnnotationLoader
import org.obnelor.impl.support.loaders.FieldAnnotationsLoader
import org.obnelor.impl.support.loaders.LoadersRegistryUtils

class RpcBooleanFieldAnnotationLoader : AbstractFieldAnnotationLoader(), FieldAnnotationsLoader {

	override fun match(annotation: Annotation): Boolean {
		return annotation is RpcBooleanField
	}

	override fun load(entitiesRegistry: EntitiesRegistry, field: Field, annotation: Annotation, containingClass: Class<*>) {
		val rpcBooleanField = annotation as RpcBooleanField
		val fieldName: String = field.name
		LoadersRegistryUtils.addToRegistry(entitiesRegistry, containingClass, fieldName, RpcBooleanFieldFillModel(fieldName, rpcBooleanField, field)
		) { fillModel, fieldDefinition ->
			if (fieldDefinition != null) {
				fillTypeDefinition(fillModel, fieldDefinition)
			} else {
				throw RegistryException("Field definition for field ${fillModel.fieldName} not found. " +
						"Verify @RpcBooleanField is defined along @RpcField annotation")
			}
		}
	}

	private fun fillTypeDefinition(
		model: RpcBooleanFieldFillModel,
		fieldDefinition: FieldDefinition
	): RpcFieldDefinition {
		// Smart-cast; a definition that is not an RpcFieldDefinition throws ClassCastException
		// here.
		fieldDefinition as RpcFieldDefinition
		val field = model.field
		val annotation = model.annotation
		val name = fieldDefinition.name
		val originalName = fieldDefinition.originalName
		val additionalAttributes = fieldDefinition.additionalAttributes
		val displayName = fieldDefinition.displayName
		val defaultValue = fieldDefinition.defaultValue
		// The deprecated null value is still carried over so it is not lost in the new definition.
		@Suppress("DEPRECATION")
		val nullValue = fieldDefinition.nullValue
		val trueValue = annotation.trueValue
		val falseValue = annotation.falseValue
		val length = fieldDefinition.length
		val key = fieldDefinition.key
		val fieldType = fieldDefinition.fieldType
		val legacyType = fieldDefinition.legacyType
		val dynamicDefinition = fieldDefinition.dynamicDefinition
		val required = fieldDefinition.required
		val direction = fieldDefinition.direction

		val booleanFieldDefinition = RpcBooleanFieldDefinition(
			name = name,
			javaType = field.type.name,
			displayName = displayName,
			defaultValue = defaultValue,
			trueValue = trueValue,
			falseValue = falseValue,
			fieldType = fieldType,
			required = required,
			length = length,
			key = key,
			additionalAttributes = additionalAttributes,
			originalName = originalName,
			direction = direction,
			nullValue = nullValue,
			legacyType = legacyType,
			dynamicDefinition = dynamicDefinition
		)

		// Both sides reduce to the primitive boolean, so a primitive boolean field and a
		// java.lang.Boolean field both match. Other types have a different or null primitive type
		// and fall through.
		if (field.type.kotlin.javaPrimitiveType == Boolean::class.java.kotlin.javaPrimitiveType) {
			return booleanFieldDefinition
		}
		// Only a field declared exactly as java.util.List matches; ArrayList or other collection
		// types reach the exception below.
		if (field.type.name == List::class.java.name){
			val collectionFieldDefinition = fieldDefinition as RpcCollectionFieldDefinition
			// The new element takes all its attributes from the collection definition except
			// javaType, which is kept from the previous element.
			val copy = booleanFieldDefinition.copy(javaType = collectionFieldDefinition.element.javaType)
			return collectionFieldDefinition.copy(element = copy)
		}
		throw RegistryException("Field ${model.fieldName} marked with @RpcBooleanField must be of type java.lang.Boolean")
	}

}
