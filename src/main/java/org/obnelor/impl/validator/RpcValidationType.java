/*
 * Categories DefaultRpcFieldValidation uses to bucket checks; ALL joins every bucket except
 * PART's.
 */
package org.obnelor.impl.validator;

public enum RpcValidationType {
	PART, BOOLEAN, STRING, NUMERIC, ENUM, DATE, ALL
}
