package org.obnelor.impl.rpc.utils.dynamic.SizeUtil;

import org.obnelor.core.annotations.rpc.ActionStage;
import org.obnelor.impl.rpc.support.binders.RpcBindCallback;
import org.obnelor.impl.rpc.support.binders.RpcDirectScannerBinder;

/**
 * Direct scanner binder that passes a SizeCollector through the given callback.
 */
public class RpcSizeDirectBinder extends RpcDirectScannerBinder<SizeCollector> {

	public RpcSizeDirectBinder(RpcBindCallback<SizeCollector> callback, ActionStage actionStage) {
		super(callback, actionStage);
	}

}
