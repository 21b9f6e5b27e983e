/*
 * Binds an entity's fields against a data stream of type T by walking its field definitions and
 * handing each one to an abstract bindField. The public bind builds one RpcBindArgs with a SpEL
 * evaluation context, a field accessor from bindCallback and a shared index list, then runs
 * onBindStart, bindFields and onBindFinish in that order. bindFields filters each definition by
 * direction, flattens non-structural parts by recursing into their class definition, and passes
 * the rest through getSpecialFilter before bindField. Implementations supply bindCallback,
 * directionFilter and bindField, and may override the hooks.
 */
package org.obnelor.impl.rpc.support.binders

import java.util.LinkedList
import java.util.function.Function
import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.model.entity.RpcClassDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcFieldType
import org.obnelor.core.model.field.RpcPartFieldDefinition
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.core.rpc.RpcEntity
import org.springframework.expression.EvaluationContext
import org.springframework.expression.spel.support.StandardEvaluationContext

interface RpcDirectBinder<T> {

    val bindCallback: RpcBindCallback<T>
    val directionFilter: Function<RpcFieldDefinition, Boolean>

    fun bind(
        entitiesRegistry: EntitiesRegistry,
        fields: Map<String, RpcFieldDefinition>,
        entity: RpcEntity,
        properties: Map<String, Any>, dataStream: T,
        effectiveDirection: Direction
    ) {
        // The same list instance goes into both RpcDynamicContext and the args, so both share one
        // view of the indexes.
        val indexes: MutableList<Int> = LinkedList()

        val rootContext: EvaluationContext = StandardEvaluationContext(RpcDynamicContext(entity, indexes))
        val rpcFieldAccessor = bindCallback.createDirectFieldAccessor(entity)
        val args = RpcBindArgs(
            rootContext = rootContext,
            entitiesRegistry = entitiesRegistry,
            fields = fields,
            fieldAccessor = rpcFieldAccessor,
            fieldName = "",
            directBinder = this,
            properties = properties as MutableMap<String, Any?>,
            indexes = indexes,
            effectiveDirection = effectiveDirection
        )

        // The start hook sees the args before any field is bound, and the finish hook sees them
        // only after every field has been handled.
        onBindStart(args, dataStream)
        bindFields(args, dataStream)
        onBindFinish(args, dataStream)
    }

    fun onBindStart(args: RpcBindArgs, dataStream: T) {}

    fun onBindFinish(args: RpcBindArgs, dataStream: T) {}

    /**
     * Re-entry point for nested binding that reuses existing args and skips both hooks.
     */
    fun bind(args: RpcBindArgs, dataStream: T) {
        bindFields(args, dataStream)
    }

    fun fullName(prefix: String, name: String): String {
        // Joins a dotted path: ("", "a") gives "a", ("a", "") gives "a", ("a", "b") gives "a.b".
        return if (prefix.isEmpty()) name else if (name.isEmpty()) prefix else "$prefix.$name"
    }

    fun bindFields(args: RpcBindArgs, dataStream: T) {
        val fieldName = args.fieldName
        val fields = args.fields

        for ((propertyName, fieldDefinition) in fields) {
            val properName = fullName(fieldName, propertyName)
            val arg = args.copy(
                fields = args.fields,
                fieldName = properName
            )
            // Fields rejected by the direction filter are skipped before any value is read or
            // created.
            if (!directionFilter.apply(fieldDefinition)) {
                continue
            }
            // Non-structural parts are flattened: their fields are bound under the current prefix
            if (fieldDefinition.fieldType == RpcFieldType.NonStructural::class.java) {
                if (fieldDefinition is RpcPartFieldDefinition) {
                    // A null part value is created through the callback only when
                    // isInstantiateNonStructural allows it; if it stays null, the part's fields
                    // are not bound.
                    var propertyValue = bindCallback.getValue(arg.fieldAccessor, properName)
                    if (propertyValue == null && isInstantiateNonStructural(args)) {
                        propertyValue = bindCallback.getOrCreateValue(properName, arg.copy(fieldDefinition = fieldDefinition))
                    }
                    if (propertyValue != null) {
                        val clazz = arg.fieldAccessor.getPropertyType(properName)
                        // The part's fields are looked up in the registry by the property's class
                        // name and bound recursively, with properName as their prefix.
                        val classDefinition = arg.entitiesRegistry.get(clazz!!.name) as RpcClassDefinition
                        bindFields(arg.copy(fields = classDefinition.fieldDefinitions), dataStream)
                    }
                }
                // Non-structural definitions never reach bindField, even when they are not part
                // definitions.
                continue
            }
            if (!getSpecialFilter(fieldDefinition, args)) {
                continue
            }

            bindField(
                arg.copy(
                    fieldDefinition = fieldDefinition,
                    fields = args.fields,
                    fieldName = properName,
                    fieldAccessor = args.fieldAccessor
                ),
                dataStream
            )
        }
    }

    /**
     * Override point: returning false keeps null non-structural parts from being created.
     */
    fun isInstantiateNonStructural(args: RpcBindArgs): Boolean {
        return true
    }

    /**
     * Override point for extra per-field filtering, applied only to structural fields.
     */
    fun getSpecialFilter(rpcFieldDefinition: RpcFieldDefinition, args: RpcBindArgs): Boolean {
        return true
    }

    fun bindField(args: RpcBindArgs, dataStream: T)
}
