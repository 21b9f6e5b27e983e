package org.obnelor.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an enum field whose values come from a dictionary: the table (model) and its key and
 * value columns.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DynamicEnum {

	/**
	 * All three are required: the table, then its key column and its value column.
	 */
	String model();

	String keyField();

	String valueField();
}
