/*
 * Applies the same cache-aside pattern to terminal sessions through two around advices. One wraps
 * TerminalSession.getEntity and caches by the key values the caller passes, under a cache named
 * after the entity class. The other wraps three-argument doAction calls whose middle argument's
 * runtime class carries OLCacheable, derives key values from the screen definition's key fields,
 * evicts, then looks up or proceeds. CacheHelper here is the class imported from
 * org.obnelor.impl.cache, which takes precedence over the same-named class of this package.
 */
package org.obnelor.impl.aop.cache;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.obnelor.core.EntitiesRegistryManager;
import org.obnelor.core.annotations.cache.OLCacheable;
import org.obnelor.core.cache.CacheManager;
import org.obnelor.core.definitions.ActionDefinition;
import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.core.terminal.ScreenEntity;
import org.obnelor.core.terminal.actions.TerminalAction;
import org.obnelor.core.terminal.definitions.ScreenEntityDefinition;
import org.obnelor.core.terminal.services.ScreenEntitiesRegistry;
import org.obnelor.impl.aop.AbstractAspectVerifier;
import org.obnelor.impl.cache.CacheHelper;
import org.obnelor.impl.tracing.OLSessionTracer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;

@Aspect
@Order(700)
public class ScreenCacheableAspect extends AbstractAspectVerifier {

	private static final Logger log = LoggerFactory.getLogger(ScreenCacheableAspect.class);
	private final transient EntitiesRegistryManager entitiesRegistryManager;
	private final ApiUsageLogger apiUsageLogger;
	private final CacheManager cacheManager;
	private final OLSessionTracer sessionTracer;

	/**
	 * apiUsageLogger and sessionTracer are optional and may be null.
	 */
	@Autowired
	public ScreenCacheableAspect(EntitiesRegistryManager entitiesRegistryManager,
			@Autowired(required = false) ApiUsageLogger apiUsageLogger, CacheManager cacheManager,
			@Autowired(required = false) OLSessionTracer sessionTracer) {
		super(ScreenCacheableAspect.class.getName());
		this.entitiesRegistryManager = entitiesRegistryManager;
		this.apiUsageLogger = apiUsageLogger;
		this.cacheManager = cacheManager;
		this.sessionTracer = sessionTracer;
	}

	@Pointcut("execution(public * org.obnelor.core.terminal.TerminalSession.doAction(*,*,*)) && @args(*, cacheable,*)")
	public void cacheableScreenDoActionPointcut(OLCacheable cacheable) {
	}

	/**
	 * Matches every getEntity whose first parameter is a Class, whatever follows; no annotation is
	 * required.
	 */
	@Pointcut("execution(public * org.obnelor.core.terminal.TerminalSession.getEntity(Class,..))")
	public void cacheableScreenGetEntityPointcut() {
	}

	@Around("cacheableScreenGetEntityPointcut()")
	public Object olScreenCacheable(ProceedingJoinPoint jp) throws Throwable {		
		Object[] inputArgs = jp.getArgs();
		Class<?> entityClass = (Class<?>) inputArgs[0];
		// Requires a second argument holding an Object array of key values; their order fixes the
		// cache key.
		List<Object> entityKeys = Arrays.asList((Object[]) inputArgs[1]);
		ScreenEntityDefinition screenEntityDefinition = getScreenEntitiesRegistry(entityClass)
				.get(entityClass);
		// Always the entity's class name, and no action class or tracer is passed on this path.
		String defaultCacheName = entityClass.getName();

		return CacheHelper.getEntity(cacheManager, screenEntityDefinition.getOlCacheDefinition(), defaultCacheName, entityKeys, jp, apiUsageLogger, null, null, entityClass);
	}

	@Around(value = "cacheableScreenDoActionPointcut(cacheable)", argNames = "jp,cacheable")
	public Object olScreenCacheable(ProceedingJoinPoint jp, OLCacheable cacheable) throws Throwable {
		Object[] inputArgs = jp.getArgs();
		// The first argument must be a TerminalAction and the second a ScreenEntity, or the casts
		// throw.
		TerminalAction action = (TerminalAction) inputArgs[0];
		ScreenEntity entity = (ScreenEntity) inputArgs[1];
		Class<? extends ScreenEntity> entityClass = entity.getClass();
		ScreenEntityDefinition screenEntityDefinition = getScreenEntitiesRegistry(entityClass)
				.get(entityClass);

		String defaultCacheName = CacheHelper.getDefaultCacheName(cacheable, entityClass);
		ActionDefinition actionDefinition = screenEntityDefinition.getAction(action.getClass());
		// Actions the screen does not define bypass both eviction and caching.
		if (actionDefinition != null) {
			List<? extends FieldDefinition> keyFields = screenEntityDefinition.getKeys();
			// Key field names in the definition's order, evaluated as SpEL against the entity.
			List<String> keysName =  keyFields.stream().map(FieldDefinition::getName).collect(Collectors.toList());
			List<Object> entityKeys = CacheHelper.evaluateKeys(entity, keysName);
			// Eviction precedes lookup, so an action whose evict rule hits its own cache and key
			// reloads from the host.
			CacheHelper.evict(cacheManager, defaultCacheName, actionDefinition.getCacheEvicts(), entityKeys);	
			return CacheHelper.getEntity(cacheManager, actionDefinition.getCache(), defaultCacheName, entityKeys, jp, apiUsageLogger, action.getClass(), sessionTracer, entityClass);
		} else {
			return jp.proceed();
		}
	}

	/**
	 * Returns null for a null class, and callers call get on the result directly, so the class
	 * must be non-null.
	 */
	private ScreenEntitiesRegistry getScreenEntitiesRegistry(Class<?> entityClass) {
		if (entityClass != null) {
			return (ScreenEntitiesRegistry) entitiesRegistryManager.findEntitiesRegistryContainingEntity(entityClass);
		}
		return null;
	}
}
