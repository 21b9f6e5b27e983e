/*
 * Fixes the direct scanner binder's stream type to SizeCollector and passes the callback, action
 * stage and dynamic field helper unchanged to the base class, adding nothing else.
 */
package org.obnelor.impl.rpc.utils.dynamic.sizeutil

import org.obnelor.core.model.field.RpcActionStage
import org.obnelor.impl.rpc.binders.utils.RpcDynamicFieldUtil
import org.obnelor.impl.rpc.support.binders.RpcBindCallback
import org.obnelor.impl.rpc.support.binders.RpcDirectScannerBinder

class RpcSizeDirectBinder(
    rpcBindCallback: RpcBindCallback<SizeCollector>,
    rpcActionStage: RpcActionStage,
    rpcDynamicFieldUtil: RpcDynamicFieldUtil
) : RpcDirectScannerBinder<SizeCollector>(rpcBindCallback, rpcActionStage, rpcDynamicFieldUtil)
