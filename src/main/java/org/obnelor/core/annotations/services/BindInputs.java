package org.obnelor.core.annotations.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Input bindings: service input values copied into entity fields.
 */
@Target({ ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface BindInputs {

	// Required; on getCards a single rule copies customerId into the commarea custId.
	BindTo[] endpoints();
}
