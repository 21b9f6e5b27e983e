/*
 * Serves RPC actions from cache around RpcSession.doAction when the runtime class of its second
 * argument carries OLCacheable. The entity's RPC definition is found through the registry manager,
 * and the action's definition supplies both evict rules and cache settings. Key values come from
 * the entity's key fields; entries are evicted first, then CacheHelper.getEntity answers from
 * cache or by proceeding, with this aspect passed as the verifier it marks on hits.
 */
package org.obnelor.impl.aop.cache;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.obnelor.core.EntitiesRegistryManager;
import org.obnelor.core.annotations.cache.OLCacheable;
import org.obnelor.core.cache.CacheManager;
import org.obnelor.core.cache.OLCacheDefinition;
import org.obnelor.core.definitions.ActionDefinition;
import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.core.rpc.RpcEntity;
import org.obnelor.core.rpc.actions.RpcAction;
import org.obnelor.core.rpc.definitions.RpcEntityDefinition;
import org.obnelor.core.rpc.services.RpcEntitiesRegistry;
import org.obnelor.impl.aop.AbstractAspectVerifier;
import org.obnelor.impl.aop.tracing.OLSessionTracer;
import org.obnelor.utils.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;

@Aspect
@Order(700)
public class RpcCacheableAspect extends AbstractAspectVerifier {

	private static final Logger log = LoggerFactory.getLogger(RpcCacheableAspect.class);
	private final transient EntitiesRegistryManager entitiesRegistryManager;
	private final ApiUsageLogger apiUsageLogger;
	private final CacheManager cacheManager;
	private final OLSessionTracer sessionTracer;

	/**
	 * apiUsageLogger and sessionTracer are optional and may be null; getEntity checks both before
	 * use.
	 */
	@Autowired
	public RpcCacheableAspect(EntitiesRegistryManager entitiesRegistryManager,
			@Autowired(required = false) ApiUsageLogger apiUsageLogger, CacheManager cacheManager,
			@Autowired(required = false) OLSessionTracer sessionTracer) {
		super(RpcCacheableAspect.class.getName());
		this.entitiesRegistryManager = entitiesRegistryManager;
		this.apiUsageLogger = apiUsageLogger;
		this.cacheManager = cacheManager;
		this.sessionTracer = sessionTracer;
	}

	@Pointcut("execution(public * org.obnelor.core.rpc.RpcSession.doAction(*,..)) && @args(*,cacheable,..)")
	public void cacheableRpcPointcut(OLCacheable cacheable) {
	}

	@Around(value = "cacheableRpcPointcut(cacheable)", argNames = "jp,cacheable")
	public Object olRpcCacheable(ProceedingJoinPoint jp, OLCacheable cacheable) throws Throwable {		
		Object[] inputArgs = jp.getArgs();
		// The first argument must be an RpcAction and the second an RpcEntity, or these casts
		// throw.
		RpcAction action = (RpcAction) inputArgs[0];
		RpcEntity entity = (RpcEntity) inputArgs[1];
		Class<? extends RpcEntity> entityClass = entity.getClass();
		RpcEntityDefinition rpcDefinition = getRpcEntitiesRegistry(entityClass).get(entityClass);
		ActionDefinition actionDefinition = rpcDefinition.getAction(action.getClass());
		// An action the entity does not define has no cache settings, so it goes to the host.
		if (actionDefinition == null) {
			return jp.proceed();
		}

		String defaultCacheName = CacheHelper.getDefaultCacheName(cacheable, entityClass);
		OLCacheDefinition cacheDefinition = actionDefinition.getCache();

		// Key values come from SpEL on the entity's key field names, in the order EntityUtils
		// returns them.
		List<Object> entityKeys = CacheHelper.evaluateKeys(entity, EntityUtils.getKeyFieldsName(rpcDefinition));
		// Eviction runs before the lookup, so if an evict rule targets this action's own cache and
		// key, the lookup misses and the host result is stored again.
		CacheHelper.evict(cacheManager, defaultCacheName, actionDefinition.getCacheEvicts(), entityKeys);

		return CacheHelper.getEntity(cacheManager, cacheDefinition, defaultCacheName, entityKeys, jp, apiUsageLogger, (Class) action.getClass(), sessionTracer, this, entityClass);		
	}

	/**
	 * Returns null for a null class; here entityClass comes from getClass and is never null.
	 */
	private RpcEntitiesRegistry getRpcEntitiesRegistry(Class<?> entityClass) {
		if (entityClass != null) {
			return (RpcEntitiesRegistry) entitiesRegistryManager.findEntitiesRegistryContainingEntity(entityClass);
		}
		return null;
	}
}
