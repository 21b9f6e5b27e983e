package org.obnelor.core.annotations.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Free attributes carried into a part class definition.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PartAttributes {

	/**
	 * The same key and value pairs as FieldAttributes, but set on a part class.
	 */
	Attribute[] attributes() default {};
}
