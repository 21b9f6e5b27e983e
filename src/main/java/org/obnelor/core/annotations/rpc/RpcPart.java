package org.obnelor.core.annotations.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a structure (part) used by RPC entity fields.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RpcPart {

	/**
	 * Fininq2's parts set names such as "CreditCards" and "Dfhcommarea".
	 */
	String name() default "$XX$";

	String displayName() default "$XX$";

	String originalName() default "";
}
