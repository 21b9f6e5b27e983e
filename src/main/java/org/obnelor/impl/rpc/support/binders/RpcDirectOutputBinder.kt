/*
 * Copies one output field from a data stream onto its target property after a call, then
 * post-processes simple values. bindField first asks the dynamic field util to adjust the field
 * definition for the post-action stage. It then passes the field to the callback's list, part or
 * simple handler. Simple values are then formatted, optionally reversed and checked against the
 * null marker. Finally each value is converted by a looked-up function or a cast before it is set
 * on the property. Failures other than provider exceptions are logged and wrapped in a provider
 * exception, unless mustContinue is true.
 */
package org.obnelor.impl.rpc.support.binders

import java.text.MessageFormat
import java.util.function.Function

import mu.KLogging

import org.obnelor.core.definitions.EnumGetValue
import org.obnelor.core.exceptions.OpenLegacyProviderException
import org.obnelor.core.exceptions.OpenLegacyRuntimeException
import org.obnelor.core.model.field.EnumFieldDefinition
import org.obnelor.core.model.field.RpcActionStage
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcPartFieldDefinition
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.utils.StringUtil
import org.obnelor.impl.rpc.binders.utils.RpcDynamicFieldUtil
import org.obnelor.impl.rpc.support.binders.converters.ConvertFunctionsHolder
import org.obnelor.impl.rpc.validator.RpcFieldValidation
import org.obnelor.utils.CastUtil
import org.obnelor.utils.DirectionUtil

open class RpcDirectOutputBinder<T>(override val bindCallback: RpcBindCallback<T>,
                               private val rpcFieldValidation: RpcFieldValidation,
                               private val functionsHolder: ConvertFunctionsHolder,
                               private val rpcDynamicFieldUtil: RpcDynamicFieldUtil,
                               override val directionFilter: Function<RpcFieldDefinition, Boolean> = DirectionUtil.OUTPUT_DIRECTION_FILTER,
                               val stringFormatter: OpenLegacyStringFormatter = OpenLegacyStringFormatter(),
                               val mustContinue: Boolean = false) : RpcDirectBinder<T> {

    override fun bindField(args: RpcBindArgs, dataStream: T) {
        // When the util returns null, the property is set to null and binding stops here, so no
        // callback runs for this field.
        val rpcFieldDefinition = rpcDynamicFieldUtil.updateFieldDefinitions(args.fieldDefinition!!,
            RpcActionStage.POST_ACTION, args.rootContext) ?: run {
            args.fieldAccessor.setPropertyValue(args.fieldName, null)
            return
        }
        // The adjusted definition is stored back on args so that the callbacks and the formatter
        // below read it rather than the original.
        args.fieldDefinition = rpcFieldDefinition

        try {
            when (rpcFieldDefinition) {
                is RpcCollectionFieldDefinition -> bindCallback.list(args, dataStream)
                is RpcPartFieldDefinition -> bindCallback.part(args, dataStream)
                else -> {
                    bindCallback.simple(args, dataStream)

                    // Post-processing runs only when the simple callback left a non-null value;
                    // otherwise this binder does not set the property.
                    args.value?.let {
                        // Formatting can reset the value to null when it matches the field's
                        // nullValue; conversion and the property set below still run in that case.
                        formatter(args)
                        val javaType = rpcFieldDefinition.javaType
                        if (!bindCallback.isPrimitive(javaType)) {
                            // All enum fields share the single converter registered under the
                            // EnumGetValue class name instead of one converter per enum type.
                            val converter = if (rpcFieldDefinition is EnumFieldDefinition) {
                                functionsHolder.getFunction(EnumGetValue::class.java.name)
                            } else {
                                functionsHolder.getFunction(javaType)
                            } ?: throw OpenLegacyRuntimeException("No default output converters for class: $javaType")
                            args.value = converter.apply(args)
                        } else {
                            args.value = CastUtil.cast(args.value, javaType)
                        }
                        args.fieldAccessor.setPropertyValue(args.fieldName, args.value)
                    }
                }
            }
        } catch (e: OpenLegacyProviderException) {
            // Provider exceptions pass through unchanged, so they are not wrapped a second time.
            throw e
        } catch (e: Exception) {
            val message = MessageFormat.format(
                "Encountered problem while binding field {0} (original name {1}). Field java type: {2}, Field legacy type: {3}, Got value: {4}",
                rpcFieldDefinition.name, rpcFieldDefinition.originalName, rpcFieldDefinition.javaType,
                rpcFieldDefinition.fieldType.toString(), args.value
            )
            logger.error { message }
            // With mustContinue true, the error is only logged. The field keeps whatever the
            // callbacks already set, and the caller can go on to the next field.
            if (!mustContinue) {
                throw OpenLegacyProviderException(message, e)
            }
            logger.error { "Debug Mode on, Sever failure!!! ${e.message}" }
        }
    }

    /**
     * Reverses the text only when the field's Java type is String and leaves other types
     * unchanged; it is called only from formatter.
     */
    private fun reverse(args: RpcBindArgs) {
        val rpcFieldDefinition = args.fieldDefinition
        if (rpcFieldDefinition!!.javaType == String::class.java.name) {
            args.value = StringUtil.reverse(args.value.toString())
        }
    }

    /**
     * The steps run in a fixed order: parse, reverse, then null check. As a result, nullValue is
     * compared with the parsed and reversed text, not with the raw value.
     */
    private fun formatter(args: RpcBindArgs) {
        val rpcFieldDefinition = args.fieldDefinition
        if (rpcFieldDefinition!!.javaType == String::class.java.name) {
            args.value = stringFormatter.parse(args.value.toString())
        }
        if (args.value != null && args.fieldDefinition is RpcStringFieldDefinition) {
            val rpcStringFieldDefinition = args.fieldDefinition as RpcStringFieldDefinition
            if (rpcStringFieldDefinition.reverse) {
                reverse(args)
            }
        }
        checkForNullValue(args)
    }


    /**
     * When value is already null, its string form is "null", so it matches only a nullValue of
     * "null" and otherwise stays null.
     */
    private fun checkForNullValue(args: RpcBindArgs) {
        val rpcFieldDefinition = args.fieldDefinition
        if (args.value.toString() == rpcFieldDefinition!!.nullValue) {
            args.value = null
        }
    }

    companion object : KLogging()
}
