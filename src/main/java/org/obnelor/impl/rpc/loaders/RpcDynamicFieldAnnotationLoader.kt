/*
 * Attaches the settings of @RpcDynamicField to the field definition already registered for the
 * same field. These settings are when, count, length, legacy type and action stage. load builds an
 * RpcDynamicDefinition and wraps it with the field's Java type and the registry in a fill model.
 * It then passes that model and a callback to LoadersRegistryUtils.addToRegistry. The callback
 * receives the field's existing definition and rejects null, so the field must also carry
 * @RpcField. fillTypeDefinition picks the definition subclass from the Java type and returns a
 * copy with dynamicDefinition set.
 */
package org.obnelor.impl.rpc.loaders

import java.lang.reflect.Field
import java.sql.Timestamp
import java.util.Date
import java.util.List

import org.obnelor.core.annotations.rpc.RpcDynamicField
import org.obnelor.core.exceptions.RegistryException
import org.obnelor.core.model.field.FieldDefinition
import org.obnelor.core.model.field.RpcBooleanFieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcDateFieldDefinition
import org.obnelor.core.model.field.RpcDynamicDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.field.RpcPartFieldDefinition
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.impl.support.loaders.AbstractFieldAnnotationLoader
import org.obnelor.impl.support.loaders.LoadersRegistryUtils

/**
 * Loads field as a dynamic field
 */
class RpcDynamicFieldAnnotationLoader : AbstractFieldAnnotationLoader() {


	override fun match(annotation: Annotation) = annotation is RpcDynamicField

	override fun load(entitiesRegistry: EntitiesRegistry, field: Field, annotation: Annotation, containingClass: Class<*>) {

		val fieldAnnotation = annotation as RpcDynamicField
		val fieldName = field.name

		val javaType = field.type

		// The legacy type is stored as its boxed Java class.
		val rpcDynamicFieldDefinition = RpcDynamicDefinition(fieldAnnotation.`when`, fieldAnnotation.count,
				fieldAnnotation.length, fieldAnnotation.legacyType.javaObjectType, fieldAnnotation.actionStage)
		// The registry is kept in the model so fillTypeDefinition can check whether the field's
		// type is a registered entity.
		LoadersRegistryUtils.addToRegistry(entitiesRegistry, containingClass, fieldName, RpcDynamicFieldFillModel(javaType,
				rpcDynamicFieldDefinition, entitiesRegistry),
				{ model, fieldDefinition ->
					if (fieldDefinition != null) {
						fillTypeDefinition(model, fieldDefinition)
					}
					else {
						// A null definition means the field has no base RPC definition to extend.
						throw RegistryException(
								"Field definition for field " + fieldName
										+ " not found. Verify @RpcDynamicField is defined along @RpcField annotation")
					}
				})

	}

	private fun fillTypeDefinition(model: RpcDynamicFieldFillModel, fieldDefinition: FieldDefinition?): RpcFieldDefinition {

		val rpcDynamicFieldDefinition = model.rpcDynamicFieldDefinition
		val rpcFieldDefinition: RpcFieldDefinition
		// Checks run in a fixed order, and the first match decides the cast; for example, an
		// Integer field is cast to RpcNumberFieldDefinition. If the existing definition is a
		// different subclass, the cast throws ClassCastException.
		if (Number::class.java.isAssignableFrom(model.javaType)) {
			rpcFieldDefinition = (fieldDefinition as RpcNumberFieldDefinition).copy(dynamicDefinition = rpcDynamicFieldDefinition)
		}
		else if (model.javaType.kotlin.javaPrimitiveType == Boolean::class.javaPrimitiveType) {
			// Reached for both boolean and Boolean fields, since javaPrimitiveType maps the boxed
			// class to the primitive.
			rpcFieldDefinition = (fieldDefinition as RpcBooleanFieldDefinition).copy(dynamicDefinition = rpcDynamicFieldDefinition)
		}
		else if (model.javaType == Date::class.java || model.javaType == Timestamp::class.java) {
			rpcFieldDefinition = (fieldDefinition as RpcDateFieldDefinition).copy(dynamicDefinition = rpcDynamicFieldDefinition)
		}

		else if (model.javaType.kotlin.javaObjectType == List::class.java) {
			// Only fields declared exactly as List match here; a field of another collection class
			// falls to the later branches.
			rpcFieldDefinition = (fieldDefinition as RpcCollectionFieldDefinition).copy(dynamicDefinition = rpcDynamicFieldDefinition)
		}
		else if (model.entitiesRegistry.contains(model.javaType.name)) {
			// A type whose class name is registered in the entities registry is treated as a
			// nested part.
			rpcFieldDefinition = (fieldDefinition as RpcPartFieldDefinition).copy(dynamicDefinition = rpcDynamicFieldDefinition)
		}
		else { // assume a string field
			// Every remaining type lands here, so its existing definition must be a string
			// definition.
			rpcFieldDefinition = (fieldDefinition as RpcStringFieldDefinition).copy(dynamicDefinition = rpcDynamicFieldDefinition)
		}
		return rpcFieldDefinition
	}
}
