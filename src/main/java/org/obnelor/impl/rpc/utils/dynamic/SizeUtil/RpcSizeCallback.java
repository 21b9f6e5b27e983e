/*
 * Callback that turns a binding pass into a length count: for each field handed to simple, the
 * field definition's declared length is added to the SizeCollector it receives.
 */
package org.obnelor.impl.rpc.utils.dynamic.SizeUtil;

import org.obnelor.impl.rpc.support.binders.RpcBindArgs;
import org.obnelor.impl.rpc.support.binders.RpcBindCallback;
import org.obnelor.impl.rpc.utils.dynamic.sizeutil.SizeCollector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcSizeCallback extends RpcBindCallback<SizeCollector> {

	private static final Logger log = LoggerFactory.getLogger(RpcSizeCallback.class);

	/**
	 * Every field is treated as primitive, so only its length is collected.
	 */
	@Override
	public boolean isPrimitive(String type) {
		return true;
	}

	@Override
	public void simple(RpcBindArgs args, SizeCollector result) {
		result.add(args.getFieldDefinition().getLength());
	}
}
