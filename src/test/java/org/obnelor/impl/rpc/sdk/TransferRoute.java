/*
 * Declares an unnamed RPC part whose only field holds a branch part but is declared with the
 * NonStructural field type.
 */
package org.obnelor.impl.rpc.sdk;

import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.annotations.rpc.RpcPart;
import org.obnelor.core.model.field.RpcFieldType;

@RpcPart
public class TransferRoute {

	@RpcField(fieldType = RpcFieldType.NonStructural.class)
	private TransferBranch target;

	public TransferBranch getTarget() {
		return target;
	}

	public void setTarget(TransferBranch target) {
		this.target = target;
	}
}
