/*
 * Direct scanner binder fixed to SizeCollector results; it passes the given callback, action stage
 * and field util to the parent unchanged.
 */
package org.obnelor.impl.rpc.utils.dynamic.SizeUtil;

import org.obnelor.core.model.field.RpcActionStage;
import org.obnelor.impl.rpc.binders.utils.RpcDynamicFieldUtil;
import org.obnelor.impl.rpc.support.binders.RpcBindCallback;
import org.obnelor.impl.rpc.support.binders.RpcDirectScannerBinder;
import org.obnelor.impl.rpc.utils.dynamic.sizeutil.SizeCollector;

public class RpcSizeDirectBinder extends RpcDirectScannerBinder<SizeCollector> {

	public RpcSizeDirectBinder(RpcBindCallback<SizeCollector> callback, RpcActionStage actionStage,
			RpcDynamicFieldUtil rpcDynamicFieldUtil) {
		// The filter accepts every field definition, so no field is skipped while sizes are
		// collected.
		super(callback, actionStage, rpcDynamicFieldUtil, fieldDefinition -> true);
	}

}
