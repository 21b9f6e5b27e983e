/*
 * Turns each RpcField-annotated property into a typed RPC field definition and stores it on its
 * class's registry entry. load normalises the annotation's values by resolving unset markers and
 * hex literals, gathers FieldAttributes pairs and hands everything to fill, which picks the
 * definition class from the property's Java type. The result goes into a copy of the class
 * definition that is added back to the registry, so the class must already be registered as an
 * RpcEntityDefinitionImpl or an RpcClassDefinitionImpl.
 */
package org.obnelor.impl.rpc.loaders

import java.lang.reflect.Field
import java.sql.Timestamp
import java.util.Date

import org.obnelor.core.annotations.common.FieldAttributes
import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.annotations.rpc.RpcField
import org.obnelor.core.model.entity.RpcClassDefinitionImpl
import org.obnelor.core.model.entity.RpcEntityDefinition
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl
import org.obnelor.core.model.field.FieldDefinition
import org.obnelor.core.model.field.RpcBooleanFieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcDateFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcFieldType
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.field.RpcPartFieldDefinition
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.model.legacy.type.LegacyType
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.core.utils.StringUtil
import org.obnelor.impl.support.loaders.AbstractFieldAnnotationLoader
import org.obnelor.utils.FieldUtil
import org.springframework.core.annotation.Order

@Order(Int.MIN_VALUE)
class RpcFieldAnnotationLoader : AbstractFieldAnnotationLoader() {
    override fun match(annotation: Annotation): Boolean {
        return annotation is RpcField
    }

    override fun load(entitiesRegistry: EntitiesRegistry, field: Field, annotation: Annotation, containingClass: Class<*>) {
        val fieldAnnotation = annotation as RpcField
        // Stays empty when the annotation leaves nullValue unset.
        var nullValue = ""
        val fieldName = field.name
        var defaultValue: String? = fieldAnnotation.defaultValue
        var regularExpression = fieldAnnotation.regularExpression
        val fieldType = fieldAnnotation.fieldType.java
        val legacyType = fieldAnnotation.legacyType
        val javaType = field.type
        val length = fieldAnnotation.length
        val required = fieldAnnotation.required
        val key = fieldAnnotation.key
        var reversed = false
        val direction = fieldAnnotation.direction

        val classDefinition = entitiesRegistry.get(containingClass.name)
        // An earlier definition under the same property name is looked up only so fill can keep
        // its name.
        var rpcFieldDefinition = classDefinition.fieldDefinitions[fieldName]?.let { it as RpcFieldDefinition }

        // Display and original names treat the empty string as unset, unlike the other values,
        // which use the "$XX$" marker.
        val displayName: String = if (fieldAnnotation.displayName == "")
            StringUtil.toDisplayName(field.name)
        else
            fieldAnnotation.displayName

        val originalName: String = if (fieldAnnotation.originalName.isNotEmpty())
            fieldAnnotation.originalName
        else
            field.name

        reversed = fieldAnnotation.reversed

        // "$XX$" marks an annotation value that was left unset
        if (fieldAnnotation.nullValue != "\$XX\$") {
            nullValue = fieldAnnotation.nullValue
            // Hex literals are parsed against the property's own type and stored back as that
            // value's toString, so nullValue always stays text.
            if (FieldUtil.isHexValue(nullValue)) {
                nullValue = (FieldUtil.getHexValue(nullValue, field.type)).toString()
            }
        }
        if (regularExpression == "\$XX\$") {
            regularExpression = ""
        }

        // defaultValue gets the same hex conversion as nullValue; after that an unset default
        // becomes null, so definitions see null rather than the marker.
        if (FieldUtil.isHexValue(defaultValue!!)) {
            defaultValue = FieldUtil.getHexValue(defaultValue, field.type).toString()
        }

        if (defaultValue == "\$XX\$") {
            defaultValue = null
        }

        // Attribute pairs go into an insertion-ordered map, and a key given twice keeps its last
        // value.
        val rpcFieldAttributes = field.getDeclaredAnnotation(FieldAttributes::class.java)
        val fieldAttributesMap: MutableMap<String, String> = LinkedHashMap()
        rpcFieldAttributes?.attributes?.forEach {
            fieldAttributesMap[it.key] = it.value
        }

        // Of these values, regularExpression and reversed are read only by the string branch of
        // fill.
        rpcFieldDefinition = fill(
            regularExpression,
            entitiesRegistry,
            legacyType.javaObjectType,
            fieldType,
            reversed,
            displayName,
            defaultValue,
            nullValue,
            required,
            length,
            key,
            originalName,
            direction,
            javaType,
            rpcFieldDefinition,
            fieldAttributesMap,
            field
        )

        // Adding the pair to the map replaces any earlier definition with the same name, so
        // loading a property again overwrites it rather than adding a second one.
        if (classDefinition is RpcEntityDefinition) {
            val rpcEntityDefinition = classDefinition as RpcEntityDefinitionImpl
            entitiesRegistry.add(
                rpcEntityDefinition.copy(
                    fieldDefinitions = rpcEntityDefinition.fieldDefinitions + (rpcFieldDefinition.name to rpcFieldDefinition))
            )
        } else {
            val partDefinitionImpl = classDefinition as RpcClassDefinitionImpl
            entitiesRegistry.add(
                partDefinitionImpl.copy(
                    fieldDefinitions = partDefinitionImpl.fieldDefinitions + (rpcFieldDefinition.name to rpcFieldDefinition))
            )
        }
    }

    /**
     * Branches are tested in order and the first match wins: a Number subtype, then Boolean or
     * boolean, then exactly Date or Timestamp, then a property declared as List, then any type
     * already in the registry, and otherwise a string definition. For example, a
     * java.util.ArrayList property fails the exact List test and becomes a part definition if
     * registered, else a string one.
     */
    private fun fill(
        regularExpression: String,
        entitiesRegistry: EntitiesRegistry,
        legacyType: Class<out LegacyType?>,
        fieldType: Class<out RpcFieldType?>,
        reversed: Boolean,
        displayName: String,
        defaultValue: String?,
        nullValue: String?,
        required: Boolean,
        length: Int,
        key: Boolean,
        originalName: String,
        direction: Direction,
        javaType: Class<*>,
        rpcFieldDefinition: FieldDefinition?,
        fieldAttributes: Map<String, String>,
        field: Field
    ): RpcFieldDefinition {
        // Boxed types such as Integer or BigDecimal match here because they extend Number.
        if (Number::class.java.isAssignableFrom(javaType)) {
            return RpcNumberFieldDefinition(rpcFieldDefinition?.name ?: field.name,
                javaType.name,
                displayName = displayName,
                defaultValue = defaultValue,
                fieldType = fieldType,
                nullValue = nullValue!!,
                required = required,
                length = length,
                key = key,
                direction = direction,
                originalName = originalName,
                legacyType = legacyType,
                additionalAttributes = fieldAttributes)
        } else if (javaType.kotlin.javaPrimitiveType == Boolean::class.javaPrimitiveType) {
            // javaPrimitiveType maps both Boolean and boolean to boolean, so either declaration
            // reaches this branch.
            return RpcBooleanFieldDefinition(rpcFieldDefinition?.name ?: field.name,
                javaType.name,
                displayName,
                defaultValue,
                fieldType = fieldType,
                required = required,
                length = length,
                key = key,
                additionalAttributes = fieldAttributes,
                originalName = originalName,
                direction = direction,
                nullValue = nullValue!!,
                legacyType = legacyType)
        } else if (javaType == Date::class.java || javaType == Timestamp::class.java) {
            return RpcDateFieldDefinition(rpcFieldDefinition?.name ?: field.name, javaType.name,
                displayName,
                defaultValue,
                fieldType,
                required, length, key, direction, originalName, nullValue!!, legacyType, fieldAttributes)
        } else if (javaType.kotlin.javaObjectType == List::class.java) {
            // javaObjectType leaves an interface type unchanged, so only properties declared as
            // java.util.List (Kotlin List or MutableList) match.
            return RpcCollectionFieldDefinition(rpcFieldDefinition?.name ?: field.name,
                javaType.name,
                RpcStringFieldDefinition("temp"),
                originalName,
                displayName,
                fieldType,
                direction,
                required,
                length,
                key,
                fieldAttributes,
                defaultValue,
                nullValue!!,
                legacyType)

        } else if (entitiesRegistry.contains(javaType.name)) {
            // The referenced class's attributes come first and the property's own FieldAttributes
            // are added after them, so on a shared key the property's value wins.
            return RpcPartFieldDefinition(
                rpcFieldDefinition?.name ?: field.name,
                javaType.name,
                displayName,
                fieldType,
                required, length, key,
                entitiesRegistry.get(field.type.name).additionalAttributes + fieldAttributes,
                originalName,
                direction,
                defaultValue,
                nullValue!!,
                legacyType
            )
        } else {
            // Any type not matched above, String included, ends up here.
            return RpcStringFieldDefinition(
                rpcFieldDefinition?.name ?: field.name,
                javaType.name,
                displayName,
                regularExpression,
                reversed,
                nullValue!!,
                fieldType,
                required,
                length,
                key,
                originalName,
                direction,
                defaultValue,
                legacyType,
                fieldAttributes
            )
        }
    }
}
