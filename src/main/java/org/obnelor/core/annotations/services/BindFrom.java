package org.obnelor.core.annotations.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the value of expression ("alias.path" of an entity) to endpoint of the service output.
 * convertValue names a value converter, e.g. "string-to-integer".
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface BindFrom {

	String endpoint();

	// e.g. "fininq2.dfhcommarea.creditCards": the alias fininq2, then the path inside that entity.
	String expression();

	String convertValue() default "none";
}
