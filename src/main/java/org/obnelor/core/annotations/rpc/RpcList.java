package org.obnelor.core.annotations.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A list field; count is the number of host occurrences, 0 when it is not fixed.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RpcList {

	/**
	 * CREDIT-CARDS sets 5; the default of 0 leaves the count open.
	 */
	int count() default 0;
}
