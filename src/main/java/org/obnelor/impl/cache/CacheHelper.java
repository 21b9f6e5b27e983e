/*
 * Static helpers that back method-level caching. Keys are the Jackson JSON of the key values,
 * zipped and hex-encoded; values are stored as "className:json", encoded the same way. Callers
 * call getCache, then calcCacheKey, then get. On a miss they run the intercepted call and call
 * put. On read, the stored class name is checked against a list of name prefixes before the class
 * is loaded. The list holds fixed JDK entries plus the packages of the expected return type, and
 * the same list bounds Jackson's default typing. Failures in get and put are logged, and the call
 * then behaves as a miss or a no-op.
 */
package org.obnelor.impl.cache;

import brave.Span;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;
import com.fasterxml.jackson.databind.jsontype.PolymorphicTypeValidator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.obnelor.impl.tracing.OLSessionTracer;
import org.obnelor.utils.ReflectionUtil;
import org.obnelor.utils.ZipUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.ResolvableType;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class CacheHelper {

	private static final Logger log = LoggerFactory.getLogger(CacheHelper.class);
	/**
	 * One parser is shared by every evaluateKeys call; each call builds its own evaluation
	 * context.
	 */
	private static SpelExpressionParser parser = new SpelExpressionParser();

	/**
	 * The JDK values and collections that a cache entry may name, with arrays of these; the
	 * classes of the cached call itself are added by cachedTypes. Any other name is refused before
	 * its class is loaded.
	 */
	public static final List<String> CACHED_TYPES = Arrays.asList("java.util.", "java.math.", "java.time.", "java.lang.String",
			"java.lang.Boolean", "java.lang.Character", "java.lang.Byte", "java.lang.Short", "java.lang.Integer", "java.lang.Long",
			"java.lang.Float", "java.lang.Double", "java.lang.Object");

	/**
	 * The names that an entry of a call returning cachedType may hold: the JDK ones, and the
	 * packages of cachedType and of its type arguments (a JDK class only by its own name).
	 */
	public static List<String> cachedTypes(Type cachedType) {
		// Copying matters: CACHED_TYPES comes from Arrays.asList, which is fixed-size, so add on
		// it would throw, and each call needs its own list.
		List<String> cachedTypes = new ArrayList<>(CACHED_TYPES);
		// Example: a return type List<Snapshot> adds "java.util.List" and "org.obnelor.core.".
		addPackages(ResolvableType.forType(cachedType), cachedTypes);
		return cachedTypes;
	}

	private static void addPackages(ResolvableType type, List<String> cachedTypes) {
		// resolve gives null for a type it cannot resolve; that type adds nothing, but its
		// generics are still walked.
		Class<?> resolved = type.resolve();
		if (resolved != null) {
			String packageName = resolved.getPackageName();
			// A non-JDK type adds its package with a trailing dot, so subpackages also match by
			// prefix. A JDK class adds only its own name, so a type argument never opens a whole
			// java.* package.
			cachedTypes.add(packageName.startsWith("java.") ? resolved.getName() : packageName + ".");
		}
		for (ResolvableType generic : type.getGenerics()) {
			addPackages(generic, cachedTypes);
		}
	}

	public static PolymorphicTypeValidator cachedTypeValidator(List<String> cachedTypes) {
		return new PolymorphicTypeValidator.Base() {
			@Override
			public Validity validateSubClassName(MapperConfig<?> config, JavaType baseType, String subClassName) {
				// Jackson asks this for every type id it reads; DENIED makes readValue throw, and
				// get turns that into a miss.
				return isCachedType(subClassName, cachedTypes) ? Validity.ALLOWED : Validity.DENIED;
			}
		};
	}

	public static String getDefaultCacheName(OLCacheable globalDefinition, Class<?> clazz) {
		// Any cacheName other than the "$XX$" value is used as given; otherwise the class's binary
		// name names the cache.
		return !globalDefinition.cacheName().equals("$XX$") ? globalDefinition.cacheName()
				: clazz.getName();
	}

	public static void evict(CacheManager cacheManager, String defaultCacheName, List<OLCacheEvictDefinition> evictsDefinition,
			List<Object> keys) {
		// One key serves every definition, so each cache loses the entry written for these same
		// key values.
		String key = calcCacheKey(keys);
		for (OLCacheEvictDefinition evictDefinition : evictsDefinition) {
			String cacheName = evictDefinition.getCacheName() != null ? evictDefinition.getCacheName() : defaultCacheName;
			Cache<String, String> cache = cacheManager.getCache(cacheName);
			if (cache != null) {
				// A null getAllEntries counts as false and removes only the single key.
				if (Boolean.TRUE.equals(evictDefinition.getAllEntries())) {
					cache.clear();
				} else {
					cache.remove(key);
				}
			}
		}
	}

	public static Object get(Cache cache, String key, Type cachedType) {
		String cacheValue = (String)cache.get(key);
		Object result = null;
		String name = null;
		if (cacheValue != null) {
			try {
				String serialized = decompress(cacheValue);
				// The first colon ends the class name, because class names hold no colon. With no
				// colon, location is -1 and substring throws; the catch then returns null.
				int location = serialized.indexOf(':');
				name = serialized.substring(0, location);
				List<String> cachedTypes = cachedTypes(cachedType);
				// The check runs before ReflectionUtil.newInstance, so a name outside the list is
				// never loaded.
				if (!isCachedType(name, cachedTypes)) {
					throw new IllegalStateException("Class " + name + " is not one that the cache holds");
				}
				// The instance is used only for its class, which is the target type given to
				// readValue.
				Object rep = ReflectionUtil.newInstance(name);
				ObjectMapper mapper = getObjectMapper(cachedTypes);
				result = mapper.readValue(serialized.substring(location + 1), rep.getClass());
				if (log.isDebugEnabled()) {
					log.debug("entity {} with keys {} was found in cache", name, decompress(key));
				}
			} catch (Exception e) {
				// On any failure the result is null, which callers read as a miss: the method runs
				// again and put overwrites the entry.
				log.error("Failed to deserialize object {} with keys {} from cache", name, decompress(key), e);
			}
		}
		return result;
	}

	private static String compress(String clearString) {
		// The hex form keeps both keys and values as plain text strings.
		return DatatypeConverter.printHexBinary(ZipUtil.compress(clearString.getBytes()));
	}

	private static String decompress(String zipped) {
		return new String(ZipUtil.decompress(DatatypeConverter.parseHexBinary(zipped)));
	}

	public static void put(Cache cache, String key, Object value, long milliseconds) {
		// A null result is never stored, so a method that returns null runs on every call.
		if (value != null) {
			try {
				ObjectMapper mapper = getObjectMapper(CACHED_TYPES);
				// The stored form is "<binary class name>:<json>", which get splits at the first
				// colon.
				cache.put(key, compress(value.getClass().getName() + ":" + mapper.writeValueAsString(value)), milliseconds);
				if (log.isDebugEnabled()) {
					log.debug("entity {} with keys {} was added to cache", value.getClass().getName(), decompress(key));
				}
			} catch (Exception e) {
				// The caller still returns the value; only its caching is lost.
				log.error("Failed to serialize object into cache");
			}
		}
	}

	public static String calcCacheKey(Object keys) {
		ObjectMapper mapper = getObjectMapper(CACHED_TYPES);
		try {
			// Entries match only when their key values serialise to the same JSON. On failure the
			// null key is passed on unchanged to get and put.
			return compress(mapper.writeValueAsString(keys));
		} catch (JsonProcessingException e) {
			log.error("Fail to serialize keys, Ignore cache");
			return null;
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object getEntity(CacheManager cacheManager, OLCacheDefinition cacheDefinition, String defaultCacheName,
			List<Object> entityKeys, ProceedingJoinPoint jp, ApiUsageLogger apiUsageLogger,
			Class<? extends SessionAction<?>> actionClass, OLSessionTracer sessionTracer, Class<?> entityClass) throws Throwable {
		Object returnValue;
		long time = System.currentTimeMillis();
		// A missing definition or a negative time to live bypasses the cache entirely; zero still
		// caches.
		if (cacheDefinition != null && cacheDefinition.getTimeToLive() >= 0) {

			Cache cache = getCache(cacheManager, cacheDefinition, defaultCacheName);
			String key = calcCacheKey(entityKeys);
			if (cache == null) {
				log.warn("Cache is not active! Returning the result of method invocation. Check cache configuration in the module.");
				// The call runs uncached, and nothing is stored.
				return jp.proceed();
			}
			// entityClass sets which packages, beyond the JDK list, an entry may name.
			returnValue = CacheHelper.get(cache, key, entityClass);
			if (returnValue == null) {
				returnValue = jp.proceed();
				CacheHelper.put(cache, key, returnValue, cacheDefinition.getTimeToLive());
			} else {
				// add here the span of caching
				Span span = null;
				if (sessionTracer != null) {
					span = sessionTracer.startCacheSpan(jp);
				}
				String apiUsageSource = "cache";
				// This cast runs only on a hit, so the intercepted target must be a Session
				// whenever a cached entry exists, or a ClassCastException follows.
				String orchestratedKey = ((Session)jp.getTarget()).getOrchestratedKey();
				// Duration is measured from method entry, so it includes the key computation,
				// lookup and deserialisation.
				time = System.currentTimeMillis() - time;
				if (apiUsageLogger != null) {
					apiUsageLogger.log(orchestratedKey, actionClass, returnValue, returnValue.getClass().getSimpleName(),
							entityKeys, time, apiUsageSource);
				} else {
					log.debug("apiUsage: action: {}, entity: {}, class: {}, keys: {}, duration: {}, source: {}", actionClass,
							returnValue, returnValue.getClass().getSimpleName(), entityKeys, time, apiUsageSource);
				}

				if (span != null) {
					// The span is closed only when it was started, which needs a non-null
					// sessionTracer.
					sessionTracer.closeCacheSpan(span, orchestratedKey, actionClass, apiUsageSource);
				}
				// close the span of caching
			}
		} else {
			returnValue = jp.proceed();
			log.debug("Action: {}, Entity: {} was not added to the cache, please check properties", actionClass,
					(returnValue == null ? null : returnValue.getClass().getSimpleName()));
		}
		return returnValue;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Cache getCache(CacheManager cacheManager, OLCacheDefinition cacheDefinition, String defaultCacheName) {
		String cacheName = (cacheDefinition != null && cacheDefinition.getCacheName() != null ? cacheDefinition.getCacheName()
				: defaultCacheName);
		// The definition's cacheName wins over defaultCacheName. Callers still check the result
		// for null.
		return cacheManager.getOrCreateCache(cacheName);
	}

	private static ObjectMapper getObjectMapper(List<String> cachedTypes) {
		ObjectMapper mapper = new ObjectMapper();
		// Default typing writes class ids for values that are not statically typed, and the
		// validator vets each id read back.
		mapper.activateDefaultTyping(cachedTypeValidator(cachedTypes));
		// Fields of any visibility are serialised and getters are ignored, so the stored state is
		// the object's fields.
		VisibilityChecker<?> vc = mapper.getVisibilityChecker()
				.withFieldVisibility(JsonAutoDetect.Visibility.ANY)
				.withGetterVisibility(JsonAutoDetect.Visibility.NONE);

		mapper.setVisibility(vc);
		// Ignoring unknown properties lets entries written for a class with more fields still
		// load.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// NON_EMPTY leaves out null and empty values.
		mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
		return mapper;
	}

	public static boolean isCachedType(String className, List<String> cachedTypes) {
		// Example: "[[Lorg.obnelor.core.Snapshot;" strips to "org.obnelor.core.Snapshot;", which
		// matches the prefix "org.obnelor.core.". "[I" and "[[J" match the primitive-array
		// pattern.
		String elementName = className.replaceFirst("^\\[+L", "");
		return elementName.matches("\\[+[ZBCSIJFD]") || cachedTypes.stream().anyMatch(elementName::startsWith);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> evaluateKeys(Object entity, List<String> keysName) {

		EvaluationContext rootContext = new StandardEvaluationContext(entity);
		// Example: keysName ["id","name"] builds "{id,name}", a SpEL inline list evaluated against
		// entity as its root, giving [entity.id, entity.name].
		String expression = "{" + String.join(",", keysName) + "}";
		return (List<Object>)parser.parseExpression(expression).getValue(rootContext);
	}

	public static String getDefaultCacheNameForService(JoinPoint jp) {
		// Example: method find on org.obnelor.svc.Foo names its cache "org.obnelor.svc.Foo-find";
		// overloads of one method share that name.
		return jp.getTarget().getClass().getName() + "-" + jp.getSignature().getName();
	}

}
