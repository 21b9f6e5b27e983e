/*
 * Around advice for public methods with at most one parameter, annotated @OLCache. It looks up the
 * result in the cache chosen by the annotation, or named after class and method, keyed by the
 * argument list. A hit returns the stored value and logs a service-usage record with source
 * "cache". A miss runs the method and stores a non-null result with the definition's time to live.
 */
package org.obnelor.impl.cache;

import java.util.Arrays;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.obnelor.core.annotations.cache.OLCache;
import org.obnelor.core.cache.Cache;
import org.obnelor.core.cache.CacheManager;
import org.obnelor.core.cache.OLCacheDefinition;
import org.obnelor.core.log.ServiceUsageLogger;
import org.obnelor.impl.support.CacheAnnotationLoaderUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Order(2000)
@Aspect
public class ServiceCacheableAspect {

	private static final Logger log = LoggerFactory.getLogger(ServiceCacheableAspect.class);

	@Pointcut("((execution(public * *(*)) || execution(public * *()))) && @annotation(olCache)")
	public void servicePointcut(OLCache olCache) {
	}

	@Around(value = "servicePointcut(olCache)", argNames = "jp,olCache")
	public Object olServiceCache(ProceedingJoinPoint jp, OLCache olCache) throws Throwable {
		Object[] inputArgs = jp.getArgs();
		if (inputArgs.length > 1) {
			log.warn("Cache is supported only for service with single input Object");
		}
		// Timing starts before the annotation is loaded, so a hit's duration covers loading,
		// lookup and deserialisation.
		long time = System.currentTimeMillis();
		OLCacheDefinition cacheDefinition = CacheAnnotationLoaderUtil.cacheAnnotationLoader(olCache);
		String cacheDefaultName = CacheHelper.getDefaultCacheNameForService(jp);
		Cache cache = CacheHelper.getCache(cacheManager, cacheDefinition, cacheDefaultName);
		if (cache == null) {
			// With no cache, the method runs uncached.
			return jp.proceed();
		}
		String key = CacheHelper.calcCacheKey(Arrays.asList(inputArgs));
		// The generic return type, for example List<Snapshot>, lets entries naming classes of that
		// element's package be read back.
		Object result = CacheHelper.get(cache, key, ((MethodSignature) jp.getSignature()).getMethod().getGenericReturnType());
		if (result == null) {
			result = jp.proceed();
			// Without a definition, 0 is passed as the time to live.
			CacheHelper.put(cache, key, result, cacheDefinition != null ? cacheDefinition.getTimeToLive().longValue() : 0L);
		} else {
			time = System.currentTimeMillis() - time;
			// serviceLogger is called without a null check, so it must be set; only a single
			// argument is logged, and no arguments log null.
			serviceLogger.log(jp.getSignature().getName(), time, null, (inputArgs.length == 1 ? inputArgs[0] : null), result,
					"cache");
		}

		return result;
	}

	/**
	 * Both collaborators come from the constructor and do not change afterwards.
	 */
	private final ServiceUsageLogger serviceLogger;
	private final CacheManager cacheManager;

	public ServiceCacheableAspect(final CacheManager cacheManager, final ServiceUsageLogger serviceLogger) {
		super();
		this.cacheManager = cacheManager;
		this.serviceLogger = serviceLogger;
	}

}
