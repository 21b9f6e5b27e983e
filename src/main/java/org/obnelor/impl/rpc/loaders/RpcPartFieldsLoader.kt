/*
 * Turns fields whose type, or List element type, is a registered RpcClassDefinition into part
 * field definitions of their containing class. match tests the registry, and load then edits a
 * copy of the containing class's field map. A missing entry gets a new RpcPartFieldDefinition; an
 * existing one is rebuilt with merged attributes. The class definition is copied with the new map
 * and passed back to the registry, so the containing class must already be registered as an RPC
 * class before load runs.
 */
package org.obnelor.impl.rpc.loaders

import java.lang.reflect.Field
import java.lang.reflect.ParameterizedType

import org.apache.commons.logging.LogFactory
import org.obnelor.core.annotations.common.FieldAttributes
import org.obnelor.core.exceptions.RegistryException
import org.obnelor.core.model.entity.ClassDefinition
import org.obnelor.core.model.entity.RpcClassDefinition
import org.obnelor.core.model.entity.RpcClassDefinitionImpl
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcPartFieldDefinition
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.impl.support.AbstractFieldLoader

class RpcPartFieldsLoader : AbstractFieldLoader() {

	// List fields resolve to the name of their element type
	private fun getType(field: Field): String {
		var type: Class<*> = field.type
		if (type === List::class.java) {
			val returnType = field.genericType as? ParameterizedType
			// A raw List, or a wildcard or type-variable argument, keeps the List type, which no
			// registered class matches.
			type = returnType?.actualTypeArguments?.get(0) as? Class<*> ?: type
		}
		return type.name
	}

	override fun match(entitiesRegistry: EntitiesRegistry, field: Field): Boolean {
		// A List<Foo> field is looked up under Foo's class name, so it matches when Foo is
		// registered as an RPC class.
		val fieldClass = entitiesRegistry.safeGet(getType(field))
		return fieldClass is RpcClassDefinition
	}

	override fun load(entitiesRegistry: EntitiesRegistry, field: Field, containingClass: Class<*>) {
		val fieldName = field.name
		var originalName = ""
		var partClassDefinition: ClassDefinition = entitiesRegistry.get(getType(field))
		var classDefinition: RpcClassDefinition = entitiesRegistry.get(containingClass.name) as RpcClassDefinition
		var fieldDefinition = classDefinition.fieldDefinitions[fieldName]

		// The map is copied with its order kept, and the definition's own map is left untouched;
		// the copy replaces it at the end through the class definition's copy.
		var fieldDefinitions: MutableMap<String, RpcFieldDefinition> = LinkedHashMap(classDefinition.fieldDefinitions)

		if (fieldDefinition != null) {
			// Keeps the name from the earlier entry when it is rebuilt; it stays empty for a new
			// entry.
			originalName = fieldDefinition.originalName
		}

		if (fieldDefinition == null) {
			fieldDefinition = RpcPartFieldDefinition(name = fieldName,
													 javaType = getType(field),
													 displayName = partClassDefinition.displayName)
			fieldDefinitions.set(fieldDefinition.name, fieldDefinition)
		} else if (fieldDefinition.javaType != List::class.java.name || fieldDefinition !is RpcCollectionFieldDefinition) {
			val fieldAttributes = field.getAnnotation<FieldAttributes>(FieldAttributes::class.java)
			var attributes: MutableMap<String, String> = if (fieldAttributes != null) {
				// associate keeps the last value when an annotation repeats a key.
				fieldAttributes.attributes.associate { it.key to it.value }.toMutableMap()
			} else {
				LinkedHashMap()
			}

			var superClassQualifiedName = partClassDefinition.superClassQualifiedName;
			if (superClassQualifiedName != null) {
				var superClassDefinition = entitiesRegistry.get(superClassQualifiedName)
				// The merge order is annotation, then superclass, then part class, so the later
				// source wins on equal keys: annotation size=10 and part class size=20 leave 20.
				attributes.putAll(superClassDefinition.additionalAttributes)
			}

			// Uses the field type, or the List element type for a List field.
			attributes.putAll(entitiesRegistry.get(getType(field)).additionalAttributes)

			fieldDefinition = (fieldDefinition as RpcPartFieldDefinition).copy(name = fieldName,
												   javaType = getType(field),
												   displayName = partClassDefinition.displayName,
												   additionalAttributes = attributes,
												   originalName = originalName)
			fieldDefinitions.set(fieldDefinition.name, fieldDefinition)
		}
			// replace the class definition field definitions

			if (classDefinition is RpcClassDefinitionImpl) {
				// Only these two definition kinds can be copied; any other kind raises
				// RegistryException.
				classDefinition = classDefinition.copy(fieldDefinitions = fieldDefinitions)
			} else if (classDefinition is RpcEntityDefinitionImpl) {
				classDefinition = classDefinition.copy(fieldDefinitions = (fieldDefinitions))
			} else {
				throw RegistryException("Unknown entity type for class ${containingClass.name} ")
			}
			entitiesRegistry.add(classDefinition)
	}

	companion object {

		private val logger = LogFactory.getLog(RpcPartFieldsLoader::class.java)
	}
}
