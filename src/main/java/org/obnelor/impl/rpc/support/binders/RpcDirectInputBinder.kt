/*
 * Binds input-direction fields into a data stream, one field at a time. Each definition is first
 * updated for the pre-action stage and may drop out, which clears the property. Collections and
 * parts go to the callback's list and part handlers. Simple values are read, replaced by a default
 * if null, validated, converted by a function looked up in ConvertFunctionsHolder, reversed if the
 * string definition asks for it, and written through bindCallback.simple. Failures other than the
 * known provider and validation exceptions are logged and wrapped with the field's details.
 */
package org.obnelor.impl.rpc.support.binders

import java.text.MessageFormat
import java.util.function.Function
import mu.KLogging
import org.apache.commons.lang3.LocaleUtils
import org.obnelor.core.definitions.EnumGetValue
import org.obnelor.core.exceptions.FieldValidationException
import org.obnelor.core.exceptions.OpenLegacyProviderException
import org.obnelor.core.exceptions.OpenLegacyRuntimeException
import org.obnelor.core.model.field.EnumFieldDefinition
import org.obnelor.core.model.field.RpcActionStage
import org.obnelor.core.model.field.RpcBooleanFieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcDateFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcPartFieldDefinition
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.utils.StringUtil
import org.obnelor.impl.rpc.binders.utils.RpcDynamicFieldUtil
import org.obnelor.impl.rpc.support.binders.converters.ConvertFunctionsHolder
import org.obnelor.impl.rpc.validator.RpcFieldValidation
import org.obnelor.impl.rpc.validator.RpcFieldValidationException
import org.obnelor.utils.CastUtil
import org.obnelor.utils.DirectionUtil

open class RpcDirectInputBinder<T>(
    override val bindCallback: RpcBindCallback<T>,
    private val rpcFieldValidation: RpcFieldValidation,
    private val functionsHolder: ConvertFunctionsHolder,
    val rpcDynamicFieldUtil: RpcDynamicFieldUtil,
    override val directionFilter: Function<RpcFieldDefinition, Boolean> = DirectionUtil.INPUT_DIRECTION_FILTER
) : RpcDirectBinder<T> {

    companion object : KLogging()

    override fun bindField(args: RpcBindArgs, dataStream: T) {
        /**
         * The dynamic update is evaluated against the root SpEL context for the PRE_ACTION stage
         * and may replace the definition or return null.
         */
        val fieldDefinition = rpcDynamicFieldUtil.updateFieldDefinitions(args.fieldDefinition!!, RpcActionStage.PRE_ACTION, args.rootContext)
        // No definition left after the dynamic update: clear the property
        if (fieldDefinition == null) {
            args.fieldAccessor.setPropertyValue(args.fieldName, null)
            return
        }
        /**
         * Stored back on args so that the callbacks and the error message see the updated
         * definition.
         */
        args.fieldDefinition = fieldDefinition

        try {
            when (fieldDefinition) {
                is RpcCollectionFieldDefinition -> {
                    // Makes sure the target collection exists first; a null result leaves the list
                    // unbound.
                    val result = bindCallback.getOrCreateValue(args.fieldName, args)
                    if (result == null) return

                    bindCallback.list(args, dataStream)
                }

                is RpcPartFieldDefinition -> {
                    bindCallback.part(args, dataStream)
                }

                else -> {
                    var value = bindCallback.getValue(args.fieldAccessor, args.fieldName)
                    if (value == null) {
                        value = getDefaultValue(fieldDefinition, args.fieldAccessor.getPropertyType(args.fieldName))
                    }
                    val javaType = fieldDefinition.javaType
                    args.value = value
                    // Validation runs on the raw or default value, before any conversion.
                    rpcFieldValidation.validateField(fieldDefinition, value)

                    // Primitive types and null values skip conversion. Enum definitions share the
                    // converter registered under EnumGetValue's class name, and other types use
                    // the one keyed by their javaType.
                    if (!bindCallback.isPrimitive(javaType) && value != null) {
                        val function = if (fieldDefinition is EnumFieldDefinition) {
                            functionsHolder.getFunction(EnumGetValue::class.java.name)
                        } else {
                            functionsHolder.getFunction(javaType)
                        }
                        if (function == null) {
                            throw OpenLegacyRuntimeException("No default input converters for class: $javaType")
                        }

                        args.value = function.apply(args)
                    }

                    // Formatting runs on the converted value, just before it is written to the
                    // stream.
                    formatter(args)
                    bindCallback.simple(args, dataStream)
                }
            }
        } catch (exception: OpenLegacyProviderException) {
            throw exception
        } catch (exception: RpcFieldValidationException) {
            throw exception
        } catch (exception: FieldValidationException) {
            throw exception
        } catch (e: Exception) {
            val message = MessageFormat.format(
                "Encountered problem while binding field {0} (original name {1}), java type {2}, Field legacy type: {3}, Got value: {4}",
                fieldDefinition.name, fieldDefinition.originalName,
                fieldDefinition.javaType, fieldDefinition.fieldType.toString(), args.value
            )
            logger.error { message }
            throw OpenLegacyProviderException(message, e)
        }
    }

    private fun formatter(args: RpcBindArgs) {
        if (args.value == null) return

        if (args.fieldDefinition is RpcStringFieldDefinition) {
            val rpcFieldDefinition = args.fieldDefinition as RpcStringFieldDefinition
            if (rpcFieldDefinition.reverse) {
                reverse(args)
            }
        }
    }

    private fun reverse(args: RpcBindArgs) {
        // Reversal applies only when the definition's javaType is exactly java.lang.String.
        if (args.fieldDefinition!!.javaType == String::class.java.name) {
            args.value = StringUtil.reverse(args.value.toString())
        }
    }

    private fun getDefaultValue(fieldDefinition: RpcFieldDefinition, clazz: Class<*>?): Any? {
        // With no default on the definition, or no known property type, the result is null.
        val defaultValue = fieldDefinition.defaultValue ?: return null

        clazz ?: return null

        try {
            // CastUtil is tried first. Dates and booleans are parsed here only when that cast
            // returns null.
            var value: Any? = CastUtil.cast(defaultValue, clazz.name)
            if (value == null) {
                when (fieldDefinition) {
                    is RpcDateFieldDefinition -> {
                        value = OpenLegacyDateFormatter(fieldDefinition.pattern, LocaleUtils.toLocale(fieldDefinition.locale))
                            .parse(defaultValue)
                    }

                    is RpcBooleanFieldDefinition -> {
                        // Only the exact text "true" gives true; any other default, such as "TRUE"
                        // or "1", gives false.
                        value = fieldDefinition.defaultValue == true.toString()
                    }
                }
            }
            return value
        } catch (e: Exception) {
            // A bad default is logged and then dropped, so the field binds with a null value.
            logger.error { "Field ${fieldDefinition.name} have bad default value $defaultValue, Ignoring default value." }
        }
        return null
    }
}
