package org.obnelor.core.annotations.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The host format of a date field, e.g. "yyyyMMdd" or "cyyMMdd".
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RpcDateField {

	/**
	 * Required with no default; the locale may be left out.
	 */
	String pattern();

	String locale() default "";
}
