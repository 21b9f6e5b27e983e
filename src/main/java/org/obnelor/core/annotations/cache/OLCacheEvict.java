package org.obnelor.core.annotations.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Evicts the entry of the call's keys, or all entries, from a cache.
 */
@Target({ ElementType.METHOD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface OLCacheEvict {

	String cacheName() default "$XX$";

	// With false only the entry of the call's keys goes; with true the whole cache is cleared.
	boolean allEntries() default false;
}
