package org.obnelor.impl.support.registry.loans;

import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.annotations.rpc.RpcPart;

/**
 * A part that extends another part and takes its original name.
 */
@RpcPart(name = "CoApplicant")
public class CoApplicant extends Applicant {

	/**
	 * CoApplicant's own field; its original name comes from Applicant.
	 */
	@RpcField(length = 12)
	private String relation;
}
