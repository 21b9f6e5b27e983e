/*
 * Turns class fields annotated with RpcField into RPC field definitions held in an entities
 * registry. match selects such fields, and load hands the registry utility a fill model plus
 * buildFieldDefinition as the builder callback. The builder keeps any definition it is given and
 * otherwise picks a definition kind from the field's Java type, carrying the FieldAttributes
 * values as extra attributes.
 */
package org.obnelor.impl.rpc.loaders

import java.lang.reflect.Field
import java.sql.Timestamp
import java.util.Date

import org.obnelor.core.annotations.common.FieldAttributes
import org.obnelor.core.annotations.rpc.RpcField
import org.obnelor.core.model.field.FieldDefinition
import org.obnelor.core.model.field.RpcBooleanFieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcDateFieldDefinition
import org.obnelor.core.model.field.RpcEnumFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.field.RpcPartFieldDefinition
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.impl.support.AbstractFieldLoader
import org.obnelor.impl.support.loaders.LoadersRegistryUtils
import org.springframework.core.Ordered
import org.springframework.core.annotation.Order

@Order(Ordered.HIGHEST_PRECEDENCE)
class RpcFieldLoader : AbstractFieldLoader() {

    override fun match(
        entitiesRegistry: EntitiesRegistry,
        field: Field,
    ): Boolean {
        // A field is claimed only by the presence of RpcField; its type plays no part here.
        return field.isAnnotationPresent(RpcField::class.java)
    }

    override fun load(
        entitiesRegistry: EntitiesRegistry,
        field: Field,
        containingClass: Class<*>,
    ) {
        val fieldName = field.name
        // buildFieldDefinition receives this fill model and whatever definition the utility
        // supplies, which may be null.
        LoadersRegistryUtils.addToRegistry(
            entitiesRegistry, containingClass, fieldName,
            RpcFieldFillModel(entitiesRegistry, field), ::buildFieldDefinition,
        )
    }

    private fun buildFieldDefinition(
        model: RpcFieldFillModel,
        fieldDefinition: FieldDefinition?,
    ): RpcFieldDefinition {

        val fieldAttributes = model.field.getAnnotation(FieldAttributes::class.java)
        // If two attribute entries share a key, toMap keeps the later one; a field without
        // FieldAttributes gets an empty map.
        val additionalAttributes =
            fieldAttributes?.attributes?.map { it.key to it.value }?.toMap() ?: emptyMap()
        // An existing definition is kept; otherwise one is built from the field's type
        return fieldDefinition as RpcFieldDefinition? ?: if (
            Number::class.java.isAssignableFrom(
                model.field.type,
            )
        ) {
            // Branches are tried in order, so an Integer or BigDecimal field lands here first; the
            // cast above throws if a non-null existing definition is not an RpcFieldDefinition.
            RpcNumberFieldDefinition(name = model.field.name, additionalAttributes = additionalAttributes)
        } else if (model.field.type.kotlin.javaPrimitiveType == Boolean::class.javaPrimitiveType) {
            // javaPrimitiveType is boolean for both boolean and java.lang.Boolean, so both take
            // this branch.
            RpcBooleanFieldDefinition(name = model.field.name, additionalAttributes = additionalAttributes)
        } else if (model.field.type == Date::class.java || model.field.type == Timestamp::class.java) {
            // Only the exact Date or Timestamp class matches, and its class name is stored as
            // javaType.
            RpcDateFieldDefinition(name = model.field.name, javaType = model.field.type.name, additionalAttributes = additionalAttributes)
        } else if (model.field.type.kotlin.javaObjectType == List::class.java) {
            // Only a field declared as java.util.List matches, not ArrayList, and its elements are
            // always described as strings named after the field.
            RpcCollectionFieldDefinition(
                name = model.field.name,
                element = RpcStringFieldDefinition(name = model.field.name),
                additionalAttributes = additionalAttributes,
            )
        } else if (model.entitiesRegistry.contains(model.field.type.name)) {
            // The entity's attributes are added after the field's own, so on a shared key the
            // entity's value wins; because this check precedes the enum check, a registered enum
            // becomes a part.
            RpcPartFieldDefinition(
                name = model.field.name,
                javaType = model.field.type.name,
                additionalAttributes = additionalAttributes +
                        model.entitiesRegistry.get(model.field.type.name).additionalAttributes,
            )
        } else if (model.field.type.isEnum) {
            RpcEnumFieldDefinition(
                name = model.field.name,
                enumClass = model.field.type.name,
                additionalAttributes = additionalAttributes,
            )
        } else {
            // Any other type, including classes missing from the registry, falls back to a string
            // definition.
            RpcStringFieldDefinition(name = model.field.name, additionalAttributes = additionalAttributes)
        }
    }
}
