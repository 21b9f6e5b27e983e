/*
 * Declares an unnamed RPC part that holds a single four-character branch code.
 */
package org.obnelor.impl.rpc.sdk;

import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.annotations.rpc.RpcPart;

@RpcPart
public class TransferBranch {

	@RpcField(length = 4)
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
