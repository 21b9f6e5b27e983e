/*
 * Builds a collection field definition for a List field marked @RpcList and stores it in the
 * entities registry. load finds the list's element class and passes a fill model and the fill
 * function to LoadersRegistryUtils.addToRegistry, which calls fill with the field's existing
 * definition or with null. fill picks the element: the registered entity when there is no
 * definition, a number, boolean, date or string definition when the element class fits, or else a
 * part definition built from the existing attributes. It wraps that element in an
 * RpcCollectionFieldDefinition that carries the annotation's count.
 */
package org.obnelor.impl.rpc.loaders

import java.lang.reflect.Field
import java.util.Date

import org.obnelor.core.annotations.rpc.RpcList
import org.obnelor.core.exceptions.RegistryException
import org.obnelor.core.model.field.FieldDefinition
import org.obnelor.core.model.field.RpcBooleanFieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcDateFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.field.RpcPartFieldDefinition
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.impl.support.loaders.AbstractFieldAnnotationLoader
import org.obnelor.impl.support.loaders.LoadersRegistryUtils
import org.obnelor.utils.ClassUtils
import org.springframework.core.annotation.Order
import org.springframework.util.Assert

/**
 * This class is responsible for creating the field definition of the @RpcList annotation. It also merges into a single field
 * definition in case of nesting of complex types in a list
 *
 */
@Order(1)
class RpcListAnnotationLoader : AbstractFieldAnnotationLoader() {

	/**
	 * Only RpcList instances get to load, which casts without checking.
	 */
	override fun match(annotation: Annotation) = annotation is RpcList

	override fun load(entitiesRegistry: EntitiesRegistry, field: Field, annotation: Annotation, containingClass: Class<*>) {
		val fieldAnnotation = annotation as RpcList
		// ClassUtils finds the List's element class; the assertion below stops loading with its
		// message when that class is null.
		val listType = ClassUtils.getListType(field)
		val fieldName = field.name
		Assert.notNull(listType,
				"Field definition for field $fieldName not found. Verify @RpcList is defined along @RpcField annotation and verify the field type is List")
		// The model holds the registry, annotation, element class and field, so fill needs no
		// other state when it runs through the method reference.
		LoadersRegistryUtils.addToRegistry(entitiesRegistry, containingClass, fieldName,
				RpcListFieldFillModel(entitiesRegistry, fieldAnnotation, listType, field), ::fill)
	}

	/**
	 * Example: a List<Integer> field already defined as an RpcNumberFieldDefinition keeps that
	 * definition as its element and becomes a collection whose javaType is the declared field
	 * class, java.util.List, with the annotation's count.
	 */
	private fun fill(model: RpcListFieldFillModel, fieldDefinition: FieldDefinition?): RpcFieldDefinition {
		if (fieldDefinition == null) {
			// the nested class is a complex object
			val definition = model.entitiesRegistry.get(model.listType.name)
			val partField = RpcPartFieldDefinition(name = model.field.name,
					javaType = definition.qualifiedName,
					displayName = definition.displayName)
			return RpcCollectionFieldDefinition(partField.name, element = partField, count = model.fieldAnnotation.count)
		}
		var rpcFieldDefinition = fieldDefinition as RpcFieldDefinition
		var rpcFieldTypeDefinition = getRpcFieldTypeDefinition(model.field, model.listType, rpcFieldDefinition)


		// rpc field is either String/Number/Date/Boolean or complex type. In case for complex type, the model has no knowledge
		//on the containing type
		if (rpcFieldTypeDefinition == null) {
			// The part element takes the existing definition's attributes, with the element class
			// name in place of its java type.
			with(rpcFieldDefinition) {
				rpcFieldTypeDefinition = RpcPartFieldDefinition(name,
						model.listType.name,
						displayName,
						fieldType,
						required,
						length,
						key,
						additionalAttributes,
						originalName,
						direction,
						defaultValue,
						nullValue,
						legacyType,
						dynamicDefinition)
			}
		}

		// The !! holds because both paths above leave a non-null element.
		rpcFieldDefinition = RpcCollectionFieldDefinition(rpcFieldDefinition.name,
				model.field.type.name,
				rpcFieldTypeDefinition!!,
				rpcFieldDefinition.originalName,
				rpcFieldDefinition.displayName,
				rpcFieldDefinition.fieldType,
				rpcFieldDefinition.direction,
				rpcFieldDefinition.required,
				rpcFieldDefinition.length,
				rpcFieldDefinition.key,
				rpcFieldDefinition.additionalAttributes,
				rpcFieldDefinition.defaultValue,
				rpcFieldDefinition.nullValue,
				rpcFieldDefinition.legacyType,
				rpcFieldDefinition.dynamicDefinition,
				count = model.fieldAnnotation.count)

		return rpcFieldDefinition
	}

	private fun getRpcFieldTypeDefinition(field: Field,
	                                      type: Class<*>,
	                                      fieldDefinition: RpcFieldDefinition): RpcFieldDefinition? {
		return when {
			// When the existing definition is already a collection, its element is unwrapped and
			// copied with the element class as its java type; any other kind of definition counts
			// as an annotation conflict.
			Number::class.java.isAssignableFrom(type) -> if (fieldDefinition is RpcNumberFieldDefinition) {
				fieldDefinition
			} else if (fieldDefinition is RpcCollectionFieldDefinition) {
				(fieldDefinition.element as RpcNumberFieldDefinition).copy(javaType = type.name)
			} else {
				throw RegistryException("Annotation conflict for field ${fieldDefinition.name} with type $type")
			}
			// The primitive counterpart is compared, so both java.lang.Boolean and primitive
			// boolean element classes match.
			type.kotlin.javaPrimitiveType == Boolean::class.javaPrimitiveType -> if (fieldDefinition is RpcBooleanFieldDefinition) {
				fieldDefinition
			} else if (fieldDefinition is RpcCollectionFieldDefinition) {
				(fieldDefinition.element as RpcBooleanFieldDefinition).copy(javaType = type.name)
			} else {
				throw RegistryException("Annotation conflict for field ${fieldDefinition.name} with type $type")
			}
			// Only java.util.Date itself matches; subclasses fall through to null and end up as
			// part elements.
			type == Date::class.java -> if (fieldDefinition is RpcDateFieldDefinition) {
				fieldDefinition
			} else if (fieldDefinition is RpcCollectionFieldDefinition) {
				(fieldDefinition.element as RpcDateFieldDefinition).copy(javaType = type.name)
			} else {
				throw RegistryException("Annotation conflict for field ${fieldDefinition.name} with type $type")
			}
			// String and byte array elements never conflict: a non-string definition is rebuilt as
			// a string one with the same attributes and, if it is a collection, with its element's
			// regex.
			type == String::class.java
					|| type == ByteArray::class.java -> if (fieldDefinition is RpcStringFieldDefinition) {
				fieldDefinition
			} else {
				with(fieldDefinition) {
					RpcStringFieldDefinition(name = field.name,
							javaType = type.name,
							displayName = displayName,
							regex = fieldDefinition.getRegex(),
							originalName = originalName,
							nullValue = nullValue,
							fieldType = fieldType,
							required = required,
							length = length,
							key = key,
							direction = direction,
							defaultValue = defaultValue,
							legacyType = legacyType,
							dynamicDefinition = dynamicDefinition,
							additionalAttributes = additionalAttributes
					)
				}

			}
			else -> null
		}
	}

	/**
	 * The regex of a collection's string element; a collection with any other element fails the
	 * cast, and a definition that is no collection has none.
	 */
	private fun RpcFieldDefinition.getRegex(): String? {
		return (this as? RpcCollectionFieldDefinition)?.let {
			val element = it.element as RpcStringFieldDefinition
			element.regex
		}
	}

}
