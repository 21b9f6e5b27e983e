package org.obnelor.core.annotations.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the value of expression, read from the service input, to endpoint ("alias.path") of an
 * entity. convertValue names a value converter, e.g. "integer-to-string".
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface BindTo {

	// e.g. "fininq2.dfhcommarea.custId"; its first segment must be an EntityMapping alias of the
	// method.
	String endpoint();

	String expression();

	String convertValue() default "none";
}
