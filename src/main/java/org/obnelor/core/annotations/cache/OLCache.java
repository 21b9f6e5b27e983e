package org.obnelor.core.annotations.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Caches the result of a service method or an action. A negative time to live turns caching off;
 * 0 keeps entries without expiry.
 */
@Target({ ElementType.METHOD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface OLCache {

	// The default of 0 never expires entries, while RpcActions.Action defaults to -1, which turns
	// caching off.
	long timeToLive() default 0;

	String cacheName() default "$XX$";
}
