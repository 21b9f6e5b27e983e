/*
 * Test RPC part with originalName APPLICANT and a single 20-character name field.
 */
package org.obnelor.impl.support.registry.loans;

import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.annotations.rpc.RpcPart;

@RpcPart(originalName = "APPLICANT")
public class Applicant {

	@RpcField(length = 20)
	private String name;
}
