/*
 * Serves RpcSession.doAction calls through the cache when the entity argument's class carries
 * OLCacheable. Each call looks up the entity and action definitions in the registry and evicts the
 * caches the action names for the entity's key values. It then hands the join point to
 * CacheHelper.getEntity, whose result becomes the call's result. At startup it probes the cache
 * manager once and warns when no cache comes back.
 */
package org.obnelor.impl.rpc.aop.cache;

import java.util.List;

import javax.annotation.PostConstruct;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.obnelor.core.annotations.cache.OLCacheable;
import org.obnelor.core.cache.Cache;
import org.obnelor.core.cache.CacheManager;
import org.obnelor.core.cache.OLCacheDefinition;
import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.core.model.entity.RpcActionDefinition;
import org.obnelor.core.model.entity.RpcEntityDefinition;
import org.obnelor.core.registry.EntitiesRegistry;
import org.obnelor.core.rpc.RpcEntity;
import org.obnelor.core.rpc.actions.RpcAction;
import org.obnelor.impl.cache.CacheHelper;
import org.obnelor.impl.support.utils.EntityUtilsKt;
import org.obnelor.impl.tracing.OLSessionTracer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;

/**
 * Order 700 is the lowest of the three doAction aspects (usage logging 800, tracing 900), so this
 * advice wraps the other two. If CacheHelper.getEntity returns without proceeding, the inner
 * aspects do not run for that call.
 */
@Aspect
@Order(700)
public class RpcCacheableAspect {

  private static final Logger log = LoggerFactory.getLogger(RpcCacheableAspect.class);

  private final transient EntitiesRegistry entitiesRegistry;
  private final ApiUsageLogger apiUsageLogger;
  private final CacheManager cacheManager;
  private final OLSessionTracer sessionTracer;

  /**
   * The usage logger and session tracer are optional and arrive as null when no such bean exists;
   * both are only passed on to CacheHelper.getEntity.
   */
  @Autowired
  public RpcCacheableAspect(EntitiesRegistry entitiesRegistry, @Autowired(required = false) ApiUsageLogger apiUsageLogger,
      CacheManager cacheManager, @Autowired(required = false) OLSessionTracer sessionTracer) {
    this.entitiesRegistry = entitiesRegistry;
    this.apiUsageLogger = apiUsageLogger;
    this.cacheManager = cacheManager;
    this.sessionTracer = sessionTracer;
  }

  @Pointcut("execution(public * org.obnelor.core.rpc.RpcSession.doAction(*,..)) && @args(*,CacheAble,..)")
  public void CacheAbleRpcPointcut(OLCacheable CacheAble) {}

  @Around(value = "CacheAbleRpcPointcut(cacheAble)", argNames = "jp,cacheAble")
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public Object olRpcCacheAble(ProceedingJoinPoint jp, OLCacheable cacheAble) throws Throwable {
    Object[] inputArgs = jp.getArgs();
    RpcAction action = (RpcAction) inputArgs[0];
    RpcEntity entity = (RpcEntity) inputArgs[1];
    Class<? extends RpcEntity> entityClass = entity.getClass();
    // The registry is looked up by fully qualified class name. An entity class that was never
    // registered makes the following getAction or getKeyFieldsNames call act on whatever get returns for it.
    RpcEntityDefinition rpcDefinition = (RpcEntityDefinition) entitiesRegistry.get(entityClass.getName());
    RpcActionDefinition actionDefinition = (RpcActionDefinition) EntityUtilsKt.getAction(rpcDefinition, action);
    String defaultCacheName = CacheHelper.getDefaultCacheName(cacheAble, entityClass);
    OLCacheDefinition cacheDefinition = actionDefinition.getCache();

    // Key values are read in the order the entity definition lists its key fields. Eviction runs
    // before the lookup, so the caches named by the action's cacheEvict setting are cleared for
    // these keys before getEntity reads.
    List<Object> entityKeys = CacheHelper.evaluateKeys(entity, rpcDefinition.getKeyFieldsNames());
    CacheHelper.evict(cacheManager, defaultCacheName, actionDefinition.getCacheEvict(), entityKeys);

    return CacheHelper.getEntity(cacheManager, cacheDefinition, defaultCacheName, entityKeys, jp, apiUsageLogger, action.getClass(),
        sessionTracer, entityClass);
  }

  @PostConstruct
  public void validate() {
    Cache<Object, Object> validate = cacheManager.getOrCreateCache("validate");
    // A null result from getOrCreateCache is taken to mean no cache implementation is active;
    // startup continues with only this warning.
    if (validate == null) {
      log.warn("Cache is not active! Check your pom.xml configuration.");
    }
  }

}
