/*
 * Test RPC part with a key idNumber of length 9, a name of length 20 and a nested Address part.
 */
package org.obnelor.impl.support.registry.sdk;

import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.annotations.rpc.RpcPart;

@RpcPart
public class Holder {

	@RpcField(length = 9, key = true)
	private String idNumber;

	@RpcField(length = 20)
	private String name;

	@RpcField
	private Address address;
}
