package org.obnelor.impl.rpc.validator;

/**
 * An enum for types of values
 */
public enum Factor {
    /**
     * Each constant carries a sign value: -1 for negative, 1 for positive, 0 for zero.
     */
    NEGATIVE(-1),
    POSITIVE(1),
    ZERO(0);

    private int factorValue;

    Factor(int factorValue) {
        this.factorValue = factorValue;
    }

    public int getFactorValue() {
        return factorValue;
    }

}
