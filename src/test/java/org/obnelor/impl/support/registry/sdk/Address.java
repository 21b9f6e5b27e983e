/*
 * Test RPC part whose only field, zip, is an Integer key of length 5.
 */
package org.obnelor.impl.support.registry.sdk;

import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.annotations.rpc.RpcPart;

@RpcPart
public class Address {

	@RpcField(length = 5, key = true)
	private Integer zip;
}
