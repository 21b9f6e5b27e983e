package org.obnelor.core.annotations.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One key and value pair of {@link FieldAttributes} or {@link PartAttributes}.
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface Attribute {

	// The empty Target lets this appear only inside FieldAttributes or PartAttributes.
	String key();

	String value();
}
