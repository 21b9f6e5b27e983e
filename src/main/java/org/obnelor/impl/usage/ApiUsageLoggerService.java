/*
 * Runs an advised call, times it and reports the usage to an injected ApiUsageLogger, or to the
 * debug log when no logger is present. logAndProceedToJoinPoint proceeds, measures wall time in
 * milliseconds, and reports the action, entity, entity class name, keys, duration and a fixed
 * source. logAfterThrowingException reports a failure through the same two routes.
 */
package org.obnelor.impl.usage;

import java.util.List;
import java.util.Objects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.obnelor.core.SessionAction;
import org.obnelor.core.log.ApiUsageLogger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ApiUsageLoggerService {
	private static final Logger log = LoggerFactory.getLogger(ApiUsageLoggerService.class);
	private final ApiUsageLogger apiUsageLogger;

	public ApiUsageLoggerService(@Autowired(required = false) ApiUsageLogger apiUsageLogger) {
		this.apiUsageLogger = apiUsageLogger;
	}

	/**
	 * If proceed throws, the exception propagates before any usage is reported.
	 */
	public Object logAndProceedToJoinPoint(ProceedingJoinPoint joinPoint, String orchestratedKey,
			Class<? extends SessionAction<?>> action, Object entity, List<Object> keys) throws Throwable {
		String apiUsageSource = "host";
		// The entity name is taken before proceeding, from the entity passed in. It stays null
		// when no entity was given, even if the result later stands in for the entity.
		String entityName = entity != null ? entity.getClass().getSimpleName() : null;
		Object result;

		if (apiUsageLogger == null) {
			long time = System.currentTimeMillis();
			result = joinPoint.proceed();
			time = System.currentTimeMillis() - time;

			// Without a logger, the result always replaces the entity in the log line. The logger
			// branch keeps a given entity and falls back to the result only when none was passed.
			entity = result;
			log.debug("apiUsage: action: {}, entity: {}, class: {}, keys: {}, duration: {}, source: {}", action, entity,
					entityName, keys, time, apiUsageSource);
		} else {
			long time = System.currentTimeMillis();
			result = joinPoint.proceed();
			time = System.currentTimeMillis() - time;

			if (Objects.isNull(entity)) {
				entity = result;
			}

			apiUsageLogger.log(orchestratedKey, action, entity, entityName, keys, time, apiUsageSource);
		}
		return result;
	}

	/**
	 * The fallback branch logs the target's runtime class and ignores the orchestrated key and
	 * entity.
	 */
	public void logAfterThrowingException(JoinPoint joinPoint, Exception ex, String orchestratedKey,
			Class<? extends SessionAction<?>> action, Object entity) {
		if (apiUsageLogger == null) {
			String methodName = joinPoint.getSignature().getName();
			String className = joinPoint.getTarget().getClass().getName();
			log.debug("Exception in {} method of {} class. Exception message: {}", methodName, className, ex.getMessage());
		} else {
			apiUsageLogger.error(ex, orchestratedKey, action, entity);
		}
	}
}
