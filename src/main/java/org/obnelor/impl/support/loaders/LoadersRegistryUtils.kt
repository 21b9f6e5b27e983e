/*
 * Merges one field definition into a class definition from the registry and stores the result. The
 * caller's receiver builds the new field definition from the current one. Its runtime type then
 * picks the RPC or screen copy, and each copy returns a new class definition that holds an updated
 * field map.
 */
package org.obnelor.impl.support.loaders

import org.obnelor.core.model.entity.ClassDefinition
import org.obnelor.core.model.entity.RpcClassDefinition
import org.obnelor.core.model.entity.RpcClassDefinitionImpl
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl
import org.obnelor.core.model.entity.ScreenClassDefinition
import org.obnelor.core.model.entity.ScreenClassDefinitionImpl
import org.obnelor.core.model.entity.ScreenEntityDefinitionImpl
import org.obnelor.core.model.entity.ScreenTableDefinition
import org.obnelor.core.model.field.FieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.screen.ScreenFieldDefinition
import org.obnelor.core.model.field.screen.table.ColumnDefinition
import org.obnelor.core.registry.EntitiesRegistry

object LoadersRegistryUtils {

	fun <T> addToRegistry(
		entitiesRegistry: EntitiesRegistry,
		containingClass: Class<*>,
		fieldName: String,
		model: T,
		receiver: (T, FieldDefinition?) -> FieldDefinition
	) {
		val containingClassName = containingClass.name

		val classDefinition = entitiesRegistry[containingClassName]
		// The receiver gets null when the class has no definition under fieldName yet, so it must
		// be able to create one from nothing.
		val fieldDefinition = receiver(model, classDefinition.fieldDefinitions[fieldName])
		// A result that is neither an RPC nor a screen field definition is dropped, and the
		// registry is left unchanged.
		if (fieldDefinition is RpcFieldDefinition) {
			entitiesRegistry.add(copy(classDefinition, fieldName, fieldDefinition))
		} else if (fieldDefinition is ScreenFieldDefinition) {
			entitiesRegistry.add(copy(classDefinition, fieldName, fieldDefinition))
		}

	}

	fun copy(classDefinition: ClassDefinition, fieldName: String, fieldDefinition: RpcFieldDefinition): ClassDefinition {
		val classDef = classDefinition
		// Throws IllegalArgumentException when an RPC field definition is aimed at a class that is
		// not an RPC class definition.
		require(classDef is RpcClassDefinition)
		// plus replaces any entry already under fieldName, so adding a field twice overwrites the
		// old definition instead of keeping both.
		val mutableMap = classDef.fieldDefinitions.plus(Pair(fieldName, fieldDefinition))

		return when (classDef) {
			is RpcEntityDefinitionImpl -> classDef.copy(fieldDefinitions = mutableMap)
			is RpcClassDefinitionImpl -> classDef.copy(fieldDefinitions = mutableMap)
			else -> error("Unknown ClassDefinition type " + classDef::class)
		}
	}

	fun copy(classDefinition: ClassDefinition, fieldName: String, fieldDefinition: ScreenFieldDefinition): ClassDefinition {
		val classDef = classDefinition
		require(classDef is ScreenClassDefinition)
		val mutableMap = classDef.fieldDefinitions.plus(Pair(fieldName, fieldDefinition))

		return when (classDef) {
			is ScreenEntityDefinitionImpl -> classDef.copy(fieldDefinitions = mutableMap)
			is ScreenClassDefinitionImpl -> classDef.copy(fieldDefinitions = mutableMap)
			// table definitions hold column definitions only
			is ScreenTableDefinition -> classDef.copy(fieldDefinitions = mutableMap as Map<String, ColumnDefinition>)
			else -> error("Unknown ClassDefinition type " + classDef::class)
		}
	}
}
