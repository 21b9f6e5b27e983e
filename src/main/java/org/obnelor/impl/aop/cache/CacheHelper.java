/*
 * Caches the results of intercepted calls as text. put serializes a value to JSON with a newly
 * built ObjectMapper, prefixes its class name and a colon, compresses the bytes and hex-encodes
 * them. get reverses those steps and rejects class names outside the types allowed for the
 * requested type. Keys are built the same way from a list of key values, so equal lists in the
 * same order give equal keys. getEntity ties lookup, host call, storing and usage logging
 * together, and evict removes single entries or clears whole caches named by evict definitions.
 */
package org.obnelor.impl.aop.cache;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;

import java.lang.reflect.Type;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.obnelor.core.Session;
import org.obnelor.core.SessionAction;
import org.obnelor.core.annotations.cache.OLCacheable;
import org.obnelor.core.cache.Cache;
import org.obnelor.core.cache.CacheManager;
import org.obnelor.core.cache.OLCacheDefinition;
import org.obnelor.core.cache.OLCacheEvictDefinition;
import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.impl.aop.AbstractAspectVerifier;
import org.obnelor.impl.aop.tracing.OLSessionTracer;
import org.obnelor.utils.ReflectionUtil;
import org.obnelor.utils.ZipUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.sleuth.Span;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class CacheHelper {

	private static final Logger log = LoggerFactory.getLogger(CacheHelper.class);
	private static SpelExpressionParser parser = new SpelExpressionParser();

	/**
	 * Any cacheName other than the exact literal "$XX$" is used as given; that literal falls back
	 * to the class's fully qualified name, e.g. class org.obnelor.demo.Customer gives cache
	 * "org.obnelor.demo.Customer".
	 */
	public static String getDefaultCacheName(OLCacheable globalDefinition, Class<?> clazz) {
		return !globalDefinition.cacheName().equals("$XX$") ? globalDefinition.cacheName() : clazz.getName();
	}


	/**
	 * The key is computed once from all key values and reused for every definition. A definition
	 * without a cache name uses defaultCacheName, and a cache the manager does not return is
	 * skipped. allEntries of TRUE clears the whole cache, while null or false removes only the
	 * entry for this key.
	 */
	public static void evict(CacheManager cacheManager, String defaultCacheName, List<OLCacheEvictDefinition> evictsDefinition, List<Object> keys) {
		String key = calcCacheKey(keys);

		for (OLCacheEvictDefinition evictDefinition : evictsDefinition) {
			String cacheName = evictDefinition.getCacheName() != null ? evictDefinition.getCacheName() : defaultCacheName;
			Cache<String, String> cache = cacheManager.getCache(cacheName);

			if (cache != null) {
				if (Boolean.TRUE.equals(evictDefinition.getAllEntries())) {
					cache.clear();
				} else {
					cache.remove(key);
				}
			}
		}
	}

	/**
	 * Returns null both on a miss and on any failure while reading, so callers treat a bad entry
	 * like a missing one and call the host again.
	 */
	public static Object get(Cache cache, String key, Type cachedType) {
		String cacheValue = (String) cache.get(key);
		Object result = null;
		String name = null;

		if (cacheValue != null) {
			try {
				String serialized = decompress(cacheValue);
				// The first colon ends the class name, and the JSON after it may hold more colons.
				// With no colon at all, indexOf gives -1, substring throws, and the catch below
				// turns that into a null result.
				int location = serialized.indexOf(':');
				name = serialized.substring(0, location);
				List<String> cachedTypes = org.obnelor.impl.cache.CacheHelper.cachedTypes(cachedType);
				// The class named in the entry must be among the type names derived from
				// cachedType; otherwise the entry is rejected before any instance is made.
				if (!org.obnelor.impl.cache.CacheHelper.isCachedType(name, cachedTypes)) {
					throw new IllegalStateException("Class " + name + " is not one that the cache holds");
				}
				// The instance is used only for its Class object, which readValue needs as the
				// target type.
				Object rep = ReflectionUtil.newInstance(name);

				ObjectMapper mapper = getObjectMapper(cachedTypes);
				result = mapper.readValue(serialized.substring(location + 1), rep.getClass());
				if (log.isDebugEnabled()) {
					// The key is decompressed only for this log line, giving back the JSON text of
					// the key values.
					log.debug("entity {} with keys {} was found in cache", name, decompress(key));
				}
			} catch (Exception e) {
				log.error("Failed to deserialize object {} with keys {} from cache", name, decompress(key), e);
			}
		}

		return result;
	}

	/**
	 * Uses the platform default charset and prints two uppercase hex digits per byte, e.g. bytes
	 * 0x0A,0xFF become "0AFF", so entries and keys are plain strings.
	 */
	private static String compress(String clearString) {		 
		return DatatypeConverter.printHexBinary(ZipUtil.compress(clearString.getBytes()));
	}

	/**
	 * Inverse of compress; parseHexBinary rejects text of odd length, and the exception reaches
	 * the caller.
	 */
	private static String decompress(String zipped) {
		return new String(ZipUtil.decompress(DatatypeConverter.parseHexBinary(zipped)));
	}

	/**
	 * Writes use the mapper built for the full CACHED_TYPES list, while reads use the list for the
	 * requested type. milliseconds goes to the cache unchanged. A null value fails at getClass
	 * inside the try, so nothing is stored, and this and any other failure is only logged, never
	 * rethrown.
	 */
	public static void put(Cache cache, String key, Object value, long milliseconds) {
		try {
			ObjectMapper mapper = getObjectMapper(org.obnelor.impl.cache.CacheHelper.CACHED_TYPES);

			cache.put(key, compress(value.getClass().getName() + ":" + mapper.writeValueAsString(value)), milliseconds);
			if (log.isDebugEnabled()) {
				log.debug("entity {} with keys {} was added to cache", value.getClass().getName(), decompress(key));
			}
		} catch (Exception e) {
			log.error("Failed to serialize object into cache");
		}
	}

	/**
	 * Serializes the key object to JSON and compresses it like an entry, so key values in another
	 * order give another key: [1,2] and [2,1] differ. Returns null when serialization fails.
	 */
	public static String calcCacheKey(Object keys) {
		ObjectMapper mapper = getObjectMapper(org.obnelor.impl.cache.CacheHelper.CACHED_TYPES);
		try {
			return compress(mapper.writeValueAsString(keys));
		} catch (JsonProcessingException e) {
			log.error("Fail to serialize keys, Ignore cache");
		}

		return null;
	}

	/**
	 * Cache-aside around jp. A null definition or a negative time to live skips the cache and just
	 * proceeds; zero is not rejected and goes to put. On a hit, aspectVerifier must be non-null,
	 * the call is not proceeded, and usage is logged.
	 */
	public static Object getEntity(CacheManager cacheManager, OLCacheDefinition cacheDefinition, String defaultCacheName, List<Object> entityKeys, ProceedingJoinPoint jp, ApiUsageLogger apiUsageLogger, Class<? extends SessionAction<?>> actionClass, OLSessionTracer sessionTracer, AbstractAspectVerifier aspectVerifier, Class<?> entityClass) throws Throwable {
		Object returnValue;
		long time = System.currentTimeMillis();	
		
		if (cacheDefinition == null || cacheDefinition.getTimeToLive() < 0) {
			returnValue = jp.proceed();
			log.debug("Action: {}, Entity: {} was not added to the cache, please check properties", actionClass, returnValue == null? null : returnValue.getClass().getSimpleName());
		} else {
			Cache cache = getCache(cacheManager, cacheDefinition, defaultCacheName);
			String key = calcCacheKey(entityKeys);
			// A null cache leaves the call uncached.
			if (cache == null) {
				return jp.proceed();
			}
			// entityClass is the type the stored entry is checked against.
			returnValue = get(cache, key, entityClass);
			if (returnValue == null) {
				returnValue = jp.proceed();
				// The fresh result is stored under the same key, so the next call with equal key
				// values is a hit.
				put(cache, key, returnValue, cacheDefinition.getTimeToLive());
			} else {
				// Only hits mark the verifier; a miss leaves its flag as it was.
				aspectVerifier.invoked();
				Span span = null;
				if (sessionTracer != null) {
					// The span opens after the lookup, so it covers only the logging below.
					span = sessionTracer.startCacheSpan(jp);
				}
				String apiUsageSource = "cache";
			
				// The join point's target must be a Session, or this cast throws
				// ClassCastException.
				String orchestratedKey = ((Session)jp.getTarget()).getOrchestratedKey();
				// Elapsed time since method entry, e.g. entry at 1000 ms and now 1004 ms gives a
				// duration of 4.
				time = System.currentTimeMillis() - time;
				if (apiUsageLogger != null) {			
					apiUsageLogger.log(orchestratedKey, actionClass, returnValue, returnValue.getClass().getSimpleName(), entityKeys,
							time, apiUsageSource);
				} else {
					log.debug("apiUsage: action: {}, entity: {}, class: {}, keys: {}, duration: {}, source: {}", actionClass, returnValue, returnValue.getClass().getSimpleName(), entityKeys,
							time, apiUsageSource);
				}
				
				if (span != null) {
					sessionTracer.closeCacheSpan(span, orchestratedKey, actionClass, apiUsageSource);
				}
				
			}
		}

		return returnValue;
	}

	public static Cache getCache(CacheManager cacheManager, OLCacheDefinition cacheDefinition, String defaultCacheName) {
		// The definition's own cacheName wins, else defaultCacheName; a null definition is
		// allowed.
		String cacheName = cacheDefinition != null && cacheDefinition.getCacheName() != null ? cacheDefinition.getCacheName() : defaultCacheName;

		return cacheManager.getOrCreateCache(cacheName);
	}

	private static ObjectMapper getObjectMapper(List<String> cachedTypes) {

		ObjectMapper mapper = new ObjectMapper();

		// Entries may name only the classes that the newer cache helper lets a cache of the call hold.
		mapper.activateDefaultTyping(org.obnelor.impl.cache.CacheHelper.cachedTypeValidator(cachedTypes));
		// make all member fields serializable without further annotations,
		// instead of just public fields (default setting).
		VisibilityChecker<?> vc = mapper.getVisibilityChecker().withFieldVisibility(JsonAutoDetect.Visibility.ANY)
				.withGetterVisibility(JsonAutoDetect.Visibility.NONE);

		mapper.setVisibility(vc);
		// Entries holding properties that the target class lacks still load instead of failing.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Null and empty values are not written, so on read those fields keep the values the class
		// gives them at construction.
		mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);

		return mapper;
	}

	/**
	 * Builds a SpEL inline list from the names and evaluates it against entity, e.g. names [id,
	 * branch] give "{id,branch}" and a list of the entity's id and branch values in that order.
	 * Name order therefore fixes the cache key.
	 */
	public static List<Object> evaluateKeys(Object entity, List<String> keysName) {

		EvaluationContext rootContext = new StandardEvaluationContext(entity);
		String expression = "{" + String.join(",", keysName) + "}";
		return (List) parser.parseExpression(expression).getValue(rootContext);
	}

	/**
	 * Names a service cache after the target class and method, e.g. org.obnelor.demo.Svc and find
	 * give "org.obnelor.demo.Svc-find"; overloads with one name share a cache.
	 */
	public static String getDefaultCacheNameForService(JoinPoint jp) {
		return jp.getTarget().getClass().getName() + "-" + jp.getSignature().getName();
	}
}
