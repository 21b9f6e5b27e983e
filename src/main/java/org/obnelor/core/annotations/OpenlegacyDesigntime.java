package org.obnelor.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the design-time editor that owns the annotated type; it has no run-time behaviour.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface OpenlegacyDesigntime {

	/**
	 * Both Cards classes set this to "WebServiceEditor".
	 */
	String editor() default "";
}
