/*
 * Lets a field carry free key and value pairs into its field definition; each pair is one
 * Attribute, and by default there are none.
 */
package org.obnelor.core.annotations.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Free attributes carried into a field definition.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldAttributes {

	Attribute[] attributes() default {};
}
