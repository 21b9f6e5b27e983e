/*
 * Walks one field during an action stage set at construction by passing it to the callback's list,
 * part or simple handler. It does not convert, format or set values itself. The stage is passed to
 * the dynamic field util, and the default direction filter accepts every field.
 */
package org.obnelor.impl.rpc.support.binders

import java.text.MessageFormat
import java.util.function.Function

import org.obnelor.core.exceptions.OpenLegacyProviderException
import org.obnelor.core.model.field.RpcActionStage
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcPartFieldDefinition
import org.obnelor.impl.rpc.binders.utils.RpcDynamicFieldUtil

open class RpcDirectScannerBinder<T>(override val bindCallback: RpcBindCallback<T>,
                                private val rpcActionStage: RpcActionStage,
                                val rpcDynamicFieldUtil: RpcDynamicFieldUtil,
                                override val directionFilter: Function<RpcFieldDefinition, Boolean> = Function<RpcFieldDefinition, Boolean> { true }) :
    RpcDirectBinder<T> {

    override fun bindField(args: RpcBindArgs, dataStream: T) {
        // A null result skips the field entirely without touching its property, whereas the output
        // binder sets the property to null in that case.
        val rpcFieldDefinition = rpcDynamicFieldUtil.updateFieldDefinitions(args.fieldDefinition!!, rpcActionStage,
            args.rootContext) ?: return
        args.fieldDefinition = rpcFieldDefinition

        try {
            when (rpcFieldDefinition) {
                is RpcCollectionFieldDefinition -> bindCallback.list(args, dataStream)
                is RpcPartFieldDefinition -> bindCallback.part(args, dataStream)
                else -> bindCallback.simple(args, dataStream)
            }
        } catch (e: OpenLegacyProviderException) {
            throw e
        } catch (e: Exception) {
            // Any other exception is wrapped with the field name, while provider exceptions are
            // rethrown unchanged just above.
            throw OpenLegacyProviderException(MessageFormat.format("Failed to scan field {0}", rpcFieldDefinition.name), e)
        }
    }
}
