package org.obnelor.impl.support.registry.loans;

import java.sql.Timestamp;
import java.util.List;

import org.obnelor.core.annotations.rpc.RpcDynamicField;
import org.obnelor.core.annotations.rpc.RpcEntity;
import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.annotations.rpc.RpcList;
import org.obnelor.core.annotations.rpc.RpcNumericField;
import org.obnelor.impl.support.registry.loans.schedule.Installment;

/**
 * An entity of a second test SDK: it extends a plain class, names itself, and has a primitive
 * number, a dynamic timestamp and a list of parts declared with @RpcList only.
 */
@RpcEntity(name = "LoanInquiry", displayName = "Loan inquiry")
public class Loan extends LoanBase implements org.obnelor.core.rpc.RpcEntity {

	/**
	 * A primitive int with length 3 and a maximum of 360.
	 */
	@RpcField(length = 3)
	@RpcNumericField(maximumValue = 360)
	private int months;

	@RpcField(length = 26)
	@RpcDynamicField(when = "entity.months > 0")
	private Timestamp approvedAt;

	@RpcList(count = 2)
	private List<Installment> installments;

	@RpcField
	private CoApplicant coApplicant;
}
