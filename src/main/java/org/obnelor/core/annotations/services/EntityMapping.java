package org.obnelor.core.annotations.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An entity class used by a service method, under the alias its bindings use.
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface EntityMapping {

	// Appears as the first segment of BindTo endpoints and BindFrom expressions, e.g. "fininq2".
	String alias();

	Class<?> entity();
}
