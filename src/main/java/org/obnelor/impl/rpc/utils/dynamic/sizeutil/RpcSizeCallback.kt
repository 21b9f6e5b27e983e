/*
 * Measures fields instead of writing them: each simple field bound during a scan adds its declared
 * length to the SizeCollector.
 */
package org.obnelor.impl.rpc.utils.dynamic.sizeutil

import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.impl.rpc.support.binders.RpcBindArgs
import org.obnelor.impl.rpc.support.binders.RpcBindCallback

class RpcSizeCallback : RpcBindCallback<SizeCollector>() {
    /**
     * Reports every class name as primitive.
     */
    override fun isPrimitive(clazz: String): Boolean = true

    override fun simple(args: RpcBindArgs, dataStream: SizeCollector) {
        val fieldDefinition = args.fieldDefinition!!
        dataStream.add(fieldDefinition.length)
    }
}
