package org.obnelor.core.annotations.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The host strings standing for true and false.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RpcBooleanField {

	/**
	 * Neither string has a default, so every use must name both.
	 */
	String trueValue();

	String falseValue();
}
