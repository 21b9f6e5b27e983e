package org.obnelor.core.annotations.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field of a service model: where it travels, and the value it takes when left null.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceField {

	/**
	 * Required, so every service field states where it travels.
	 */
	RestLocation location();

	String defaultValue() default "";
}
