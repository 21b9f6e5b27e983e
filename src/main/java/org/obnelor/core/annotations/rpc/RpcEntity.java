package org.obnelor.core.annotations.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an RPC entity; "$XX$" derives the name from the class.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RpcEntity {

	/**
	 * Fininq2 sets this to "Fininq2", the same as its class name.
	 */
	String name() default "$XX$";

	String displayName() default "$XX$";
}
