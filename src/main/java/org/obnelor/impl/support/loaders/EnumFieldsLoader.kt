/*
 * Builds RPC field definitions for enum fields whose constants carry host values, so a host value
 * can be looked up to its enum constant. match picks the fields, load hands the field and fill to
 * LoadersRegistryUtils.addToRegistry, and fill merges the new display map into any definition
 * already there.
 */
package org.obnelor.impl.support.loaders

import java.lang.reflect.Field

import org.obnelor.core.DisplayItem
import org.obnelor.core.definitions.EnumGetValue
import org.obnelor.core.model.entity.RpcClassDefinition
import org.obnelor.core.model.field.FieldDefinition
import org.obnelor.core.model.field.RpcEnumFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.impl.support.AbstractFieldLoader

/**
 * Turns the enum fields (enums of EnumGetValue) of RPC classes into enum definitions whose display
 * maps each host value to its constant; the settings of an existing definition are kept.
 */
open class EnumFieldsLoader : AbstractFieldLoader() {

    /**
     * The field type must be an enum implementing EnumGetValue, and its declaring class must
     * already be registered as an RPC class.
     */
    override fun match(entitiesRegistry: EntitiesRegistry, field: Field): Boolean =
        EnumGetValue::class.java.isAssignableFrom(field.type) && field.type.isEnum &&
            entitiesRegistry.safeGet(field.declaringClass.name) is RpcClassDefinition

    override fun load(entitiesRegistry: EntitiesRegistry, field: Field, containingClass: Class<*>) {
        LoadersRegistryUtils.addToRegistry(entitiesRegistry, containingClass, field.name,
            EnumFieldFillModel(field, entitiesRegistry, containingClass), ::fill)
    }

    private fun fill(model: EnumFieldFillModel, fieldDefinition: FieldDefinition?): RpcFieldDefinition {
        // associate keeps the last constant for each host value: if A and B both give "1", the map
        // holds only "1" to B.
        val display = model.field.type.enumConstants.associate { constant ->
            val hostValue = (constant as EnumGetValue).value
            hostValue to object : DisplayItem {
                override fun getValue() = constant
                override fun toString() = hostValue.toString()
            }
        }
        // A definition of another kind fails this cast with ClassCastException.
        val definition = fieldDefinition as RpcFieldDefinition? ?: return RpcEnumFieldDefinition(
            name = model.field.name, enumClass = model.field.type.name, display = display)
        return with(definition) {
            RpcEnumFieldDefinition(name, model.field.type.name, display, displayName, defaultValue, fieldType, required, length,
                key, additionalAttributes, originalName, direction, nullValue, legacyType, dynamicDefinition)
        }
    }
}
