/*
 * Names the validation kinds that each validator returns from getType.
 */
package org.obnelor.impl.rpc.validator;

public enum RpcValidationType {
	PART, BOOLEAN, STRING, NUMERIC,ENUM, DATE, ALL;
}
