package org.obnelor.core.annotations.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.obnelor.core.annotations.cache.OLCache;
import org.obnelor.core.annotations.cache.OLCacheEvict;
import org.obnelor.core.rpc.actions.RpcAction;

/**
 * The actions an RPC entity supports, each with the host program path it runs.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RpcActions {

	/**
	 * Has no default, so every use must list its actions; Fininq2 lists one, running path FININQ2.
	 */
	Action[] actions();

	/**
	 * The empty Target lets Action appear only inside actions().
	 */
	@Target({})
	@Retention(RetentionPolicy.RUNTIME)
	@interface Action {

		// An RpcAction subclass; Fininq2.Execute is an empty one.
		Class<? extends RpcAction> action();

		String path() default "";

		String displayName() default "";

		String alias() default "";

		/**
		 * The default's negative time to live leaves the action uncached.
		 */
		OLCache olCache() default @OLCache(timeToLive = -1);

		OLCacheEvict[] olCacheEvict() default {};

		ActionProperty[] actionProperties() default {};
	}

	/**
	 * Used only inside an Action's actionProperties, where both name and value are required.
	 */
	@Target({})
	@Retention(RetentionPolicy.RUNTIME)
	@interface ActionProperty {

		String name();

		String value();
	}
}
