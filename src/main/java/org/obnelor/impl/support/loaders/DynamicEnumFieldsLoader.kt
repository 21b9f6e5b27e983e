/*
 * Turns fields annotated with DynamicEnum into dynamic enum screen definitions: match picks the
 * fields, and load registers a fill model whose callback copies the existing enum definition,
 * marks it dynamic and merges in values fetched from the dictionary provider.
 */
package org.obnelor.impl.support.loaders

import java.lang.reflect.Field

import org.obnelor.core.annotations.DynamicEnum
import org.obnelor.core.definitions.DictionaryProvider
import org.obnelor.core.definitions.DynamicEnumValue
import org.obnelor.core.exceptions.RegistryException
import org.obnelor.core.model.field.FieldDefinition
import org.obnelor.core.model.field.screen.ScreenEnumFieldDefinition
import org.obnelor.core.model.field.screen.SimpleScreenFieldDefinition
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.impl.support.AbstractFieldLoader

/**
 * The provider may be null; that is only checked when a definition is filled, so matching and
 * registering still run without it.
 */
open class DynamicEnumFieldsLoader(private val dictionaryProvider: DictionaryProvider?) : AbstractFieldLoader() {

	override fun match(entitiesRegistry: EntitiesRegistry, field: Field): Boolean {
		return field.getAnnotation(DynamicEnum::class.java) != null
	}

	override fun load(entitiesRegistry: EntitiesRegistry, field: Field, containingClass: Class<*>) {
		LoadersRegistryUtils.addToRegistry(entitiesRegistry, containingClass, field.name, DynamicEnumFieldFillModel(field)) { model: DynamicEnumFieldFillModel, fieldDefinition: FieldDefinition? ->
			loadFieldDefinition(model,fieldDefinition)
		}
	}

	private fun loadFieldDefinition(model: DynamicEnumFieldFillModel, fieldDefinition: FieldDefinition?): SimpleScreenFieldDefinition{
		val dynamicEnum: DynamicEnum = model.field.getAnnotation(DynamicEnum::class.java) ?: throw RegistryException(
			"Field ${model.field.name} is not annotated with DynamicEnum"
		)
		dictionaryProvider ?: throw RegistryException("Dictionary provider is not defined in spring context")
		// Throws if no definition reached the callback or if it is not an enum screen definition.
		val enumDefinition = fieldDefinition as ScreenEnumFieldDefinition
		val type = model.field.type
		val dynamicEnumFieldDefinition = enumDefinition.copy(type = type.simpleName, dynamic = true)
		// The provider is given the already-dynamic copy, and a null result counts as no values.
		val dynamicEnumValuesMap: Map<String, DynamicEnumValue> = dictionaryProvider.setDynamicEnumValues(
			model = dynamicEnum.model,
			keyName = dynamicEnum.keyField,
			valueName = dynamicEnum.valueField,
			fieldDefinition = dynamicEnumFieldDefinition
		) ?: mutableMapOf()
		// Fetched entries win on key clashes, e.g. existing {A=x} plus fetched {A=y, B=z} gives
		// {A=y, B=z}.
		return dynamicEnumFieldDefinition.copy(dynamicEnumValues = dynamicEnumFieldDefinition.dynamicEnumValues.plus(dynamicEnumValuesMap))
	}
}
