/*
 * Sign constants, each holding its integer: NEGATIVE is -1, POSITIVE is 1 and ZERO is 0.
 */
package org.obnelor.impl.validator;

public enum Factor {

	NEGATIVE(-1), POSITIVE(1), ZERO(0);

	private int factorValue;

	private Factor(int factorValue) {
		this.factorValue = factorValue;
	}

	public int getFactorValue() {
		return factorValue;
	}
}
