package org.obnelor.core.annotations.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A service operation and the entities it uses, each under an alias.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceMethod {

	/**
	 * Must equal the method name the binder is given, "getCards" in CardsServiceImpl.
	 */
	String name() default "";

	EntityMapping[] entities() default {};
}
