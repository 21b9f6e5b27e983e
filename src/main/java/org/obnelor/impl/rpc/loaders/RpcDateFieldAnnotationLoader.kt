/*
 * Turns the RPC definition of a field marked @RpcDateField into a date definition. match selects
 * this loader for that annotation, and fillTypeDefinition receives the field's existing
 * RpcFieldDefinition. It copies that definition into an RpcDateFieldDefinition and adds the
 * annotation's locale and pattern. The result is returned directly for Date or Timestamp fields,
 * or set as the element of a List field's collection definition.
 */
package org.obnelor.impl.rpc.loaders

import java.util.Date
import java.util.List

import org.obnelor.core.annotations.rpc.RpcDateField
import org.obnelor.core.exceptions.RegistryException
import org.obnelor.core.model.field.FieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcDateFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.impl.support.loaders.AbstractDateFieldAnnotationLoader
import org.obnelor.impl.support.loaders.FillDateFieldType

/**
 * Loads field as date
 */
class RpcDateFieldAnnotationLoader : AbstractDateFieldAnnotationLoader() {
	override fun match(annotation: Annotation) = annotation is RpcDateField

	override fun fillTypeDefinition(model: FillDateFieldType, fieldDefinition: FieldDefinition): RpcFieldDefinition {
		val dateFieldAnnotation = model.fieldAnnotation as RpcDateField
		val rpcFieldDefinition = fieldDefinition as RpcFieldDefinition
		// Every property comes from the existing definition except locale and pattern, which come
		// from the annotation.
		val rpcDateFieldDefinition = RpcDateFieldDefinition(rpcFieldDefinition.name, rpcFieldDefinition.javaType,
				rpcFieldDefinition.displayName, rpcFieldDefinition.defaultValue, rpcFieldDefinition.fieldType,
				rpcFieldDefinition.required, rpcFieldDefinition.length, rpcFieldDefinition.key, rpcFieldDefinition.direction,
				rpcFieldDefinition.originalName, rpcFieldDefinition.nullValue, rpcFieldDefinition.legacyType,
				rpcFieldDefinition.additionalAttributes, dateFieldAnnotation.locale, dateFieldAnnotation.pattern,
				rpcFieldDefinition.dynamicDefinition)
		// Types are compared by class name string, so only these two exact names pass.
		if (fieldDefinition.javaType == Date::class.java.name || fieldDefinition.javaType == "java.sql.Timestamp") {
			return rpcDateFieldDefinition
		} else if (fieldDefinition.javaType == List::class.java.name) {
			// A List field's definition must already be an RpcCollectionFieldDefinition or the
			// cast throws. copy keeps its other properties and swaps in the date definition as the
			// element.
			return (rpcFieldDefinition as RpcCollectionFieldDefinition).copy(element = rpcDateFieldDefinition)
		} else {
			// Any other type, such as String, fails registration with the field's name in the
			// message.
			throw RegistryException("Field " + model.fieldName
					+ " marked with @RpcDateField must be of type java.util.Date ot List of Date")
		}
	}
}
