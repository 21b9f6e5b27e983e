package org.obnelor.core.annotations.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.obnelor.core.model.field.RpcActionStage;
import org.obnelor.core.model.legacy.type.LegacyType;
import org.obnelor.core.model.legacy.type.NoneLegacyType;

/**
 * SpEL rules evaluated while binding: whether the field takes part ("when"), and its length and
 * count. "$XX$" leaves a rule unset.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RpcDynamicField {

	/**
	 * A SpEL rule that decides whether the field takes part; while unset, it does not apply.
	 */
	String when() default "$XX$";

	/**
	 * Count and length are evaluated while binding, unlike the fixed RpcList count and RpcField
	 * length.
	 */
	String count() default "$XX$";

	String length() default "$XX$";

	Class<? extends LegacyType> legacyType() default NoneLegacyType.class;

	RpcActionStage actionStage() default RpcActionStage.BOTH;
}
