/*
 * After a public method with no parameter or one, annotated @OLCacheEvict, returns normally, it
 * removes the entry for that argument list from each named cache, or clears the whole cache. The
 * default cache is named after the target class and method, and the key matches the one
 * ServiceCacheableAspect builds.
 */
package org.obnelor.impl.cache;

import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.obnelor.core.annotations.cache.OLCacheEvict;
import org.obnelor.core.cache.CacheManager;
import org.obnelor.core.cache.OLCacheEvictDefinition;
import org.obnelor.impl.support.CacheAnnotationLoaderUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Order(1000)
@Aspect
public class ServiceCacheEvictAspect {

	private static final Logger log = LoggerFactory.getLogger(ServiceCacheEvictAspect.class);

	/**
	 * "(*)" matches exactly one parameter and "()" matches none, so methods with more parameters
	 * are not advised.
	 */
	@Pointcut("((execution(public * *(*)) || execution(public * *()))) && @annotation(olCacheEvict)")
	public void serviceEvictsPointcut(OLCacheEvict olCacheEvict) {
	}

	/**
	 * AfterReturning skips eviction whenever the method throws.
	 */
	@AfterReturning(value = "serviceEvictsPointcut(olCacheEvict)", argNames = "jp,olCacheEvict")
	public void olServiceCacheEvict(JoinPoint jp, OLCacheEvict olCacheEvict) {
		Object[] inputArgs = jp.getArgs();
		if (inputArgs.length > 1) {
			log.warn("Cache is supported only for service with single input Object");
		}
		List<OLCacheEvictDefinition> evict = CacheAnnotationLoaderUtil.cacheEvictAnnotationLoader(olCacheEvict);
		String cacheDefaultName = CacheHelper.getDefaultCacheNameForService(jp);
		// The argument list is wrapped exactly as the caching aspect wraps it, so both produce the
		// same key.
		CacheHelper.evict(cacheManager, cacheDefaultName, evict, Arrays.asList(inputArgs));

	}

	private final CacheManager cacheManager;

	public ServiceCacheEvictAspect(final CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}
}
