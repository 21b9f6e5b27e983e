package org.obnelor.core.annotations.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.obnelor.core.model.field.RpcFieldType;
import org.obnelor.core.model.legacy.type.LegacyType;
import org.obnelor.core.model.legacy.type.NoneLegacyType;

/**
 * A field of an RPC entity or part as the host program sees it. "$XX$" marks a value left unset.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RpcField {

	/**
	 * The list field CREDIT-CARDS leaves this at 0 and sets its occurrences through RpcList.
	 */
	int length() default 0;

	/**
	 * The host's name for the field, e.g. "CARD-NUMBER" for cardNumber.
	 */
	String originalName() default "";

	String displayName() default "";

	String defaultValue() default "$XX$";

	String nullValue() default "$XX$";

	String regularExpression() default "$XX$";

	Class<? extends RpcFieldType> fieldType() default RpcFieldType.class;

	Class<? extends LegacyType> legacyType() default NoneLegacyType.class;

	boolean required() default false;

	boolean key() default false;

	boolean reversed() default false;

	/**
	 * Combines with the part's direction as Direction describes: the higher order wins.
	 */
	Direction direction() default Direction.INPUT_OUTPUT;
}
