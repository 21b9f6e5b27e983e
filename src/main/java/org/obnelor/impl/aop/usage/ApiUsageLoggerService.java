/*
 * Times a joined call and reports it as API usage, either to an injected ApiUsageLogger or, when
 * none exists, to the debug log. Callers use logAndProceedToJoinPoint from around advice and
 * logAfterThrowingException from after-throwing advice, passing in the orchestrated key, action
 * class and entity they extracted. Both methods are package-private.
 */
package org.obnelor.impl.aop.usage;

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

	/**
	 * required = false lets this bean exist without a usage logger; the null field then selects
	 * the debug-log branches.
	 */
	public ApiUsageLoggerService(@Autowired(required = false) ApiUsageLogger apiUsageLogger) {
		this.apiUsageLogger = apiUsageLogger;
	}

	Object logAndProceedToJoinPoint(ProceedingJoinPoint joinPoint, String orchestratedKey,
			Class<? extends SessionAction<?>> action, Object entity, List<Object> keys) throws Throwable {
		Object result;
		String apiUsageSource = "host";
		// The entity name comes from the argument passed in, before the call; a null entity gives
		// a null name, even though the result may later be logged as the entity.
		String entityName = entity != null ? entity.getClass().getSimpleName() : null;
		if (apiUsageLogger == null) {
			long time = System.currentTimeMillis();
			result = joinPoint.proceed();
			// Duration is wall-clock milliseconds around proceed alone; a call starting at 1000
			// and ending at 1250 logs 250. If proceed throws, nothing is logged here.
			time = System.currentTimeMillis() - time;
			log.debug("apiUsage: action: {}, entity: {}, class: {}, keys: {}, duration: {}, source: {}",
					action, entity, entityName, keys, time, apiUsageSource);
		} else {
			long time = System.currentTimeMillis();
			result = joinPoint.proceed();
			time = System.currentTimeMillis() - time;
			// When the caller passed no entity, the call's result is logged in its place, while
			// entityName stays null.
			if (Objects.isNull(entity)){
				entity = result;
			}
			apiUsageLogger.log(orchestratedKey, action, entity, entityName, keys, time, apiUsageSource);
		}
		return result;
	}

	void logAfterThrowingException(JoinPoint joinPoint, Exception ex, String orchestratedKey,
			Class<? extends SessionAction<?>> action, Object entity) {
		// Without a usage logger the failure goes to the debug log with the method and target
		// class names instead of the session details.
		if (apiUsageLogger == null) {
			String methodName = joinPoint.getSignature().getName();
			String className = joinPoint.getTarget().getClass().getName();
			log.debug("Exception in {} method of {} class. Exception message: {}",
					methodName, className, ex.getMessage());
		} else {
			apiUsageLogger.error(ex, orchestratedKey, action, entity);
		}
	}

}
