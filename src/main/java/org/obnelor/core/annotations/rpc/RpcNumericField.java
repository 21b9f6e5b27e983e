/*
 * Declares the range and precision of a numeric RPC field.
 */
package org.obnelor.core.annotations.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Bounds and precision of a numeric field.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RpcNumericField {

	int decimalPlaces() default 0;

	int intPrecision() default 0;

	/**
	 * Together with the maximum's default of Double.MAX_VALUE, this spans the whole double range,
	 * so a field that sets neither bound is unbounded.
	 */
	double minimumValue() default -Double.MAX_VALUE;

	double maximumValue() default Double.MAX_VALUE;
}
