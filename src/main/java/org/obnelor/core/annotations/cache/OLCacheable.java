package org.obnelor.core.annotations.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an entity whose actions may be cached; the cache name defaults to the entity class name.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface OLCacheable {

	/**
	 * When left at the default, the entity's class name is used as the cache name.
	 */
	String cacheName() default "$XX$";
}
