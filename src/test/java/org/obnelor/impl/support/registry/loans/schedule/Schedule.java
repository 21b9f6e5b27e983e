package org.obnelor.impl.support.registry.loans.schedule;

import java.util.List;

import org.obnelor.core.annotations.rpc.RpcPart;

/**
 * A part whose list of parts is declared without annotations.
 */
@RpcPart
public class Schedule {

	/**
	 * There are no annotations; the registry still reads the javaType Installment from the list.
	 */
	private List<Installment> paid;
}
