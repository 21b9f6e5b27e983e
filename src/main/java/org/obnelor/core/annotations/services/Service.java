package org.obnelor.core.annotations.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service class or interface; service beans are proxied by the service proxy creator.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Service {

	/**
	 * CardsServiceImpl sets "Cards", the same name as the controller's Api value.
	 */
	String name() default "";
}
