/*
 * Records API usage for public getEntity calls with at least one argument under the
 * org.obnelor.impl.terminal package tree, through the ApiUsageLoggerService from
 * org.obnelor.impl.usage. Both advices use the session's current action class and orchestrated
 * key, which come only from a DefaultTerminalSession target and are null otherwise. The around
 * advice also passes the lookup keys and hands the call on with a null entity. The after-throwing
 * advice reports failures the same way.
 */
package org.obnelor.impl.aop.usage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.obnelor.core.SessionAction;
import org.obnelor.impl.terminal.support.DefaultTerminalSession;
import org.obnelor.impl.usage.ApiUsageLoggerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Aspect
@Order(800)
public class ScreenInternalApiUsageLoggerAspect {

	private static final Logger log = LoggerFactory.getLogger(ScreenInternalApiUsageLoggerAspect.class);
	private final ApiUsageLoggerService apiUsageLoggerService;

	public ScreenInternalApiUsageLoggerAspect(ApiUsageLoggerService apiUsageLoggerService) {
		this.apiUsageLoggerService = apiUsageLoggerService;
	}

	@Pointcut("execution (public * org.obnelor.impl.terminal.*..getEntity(*,..))")
	public void getScreenEntityPointCut() {
	}

	@Around(value = "getScreenEntityPointCut()")
	public Object getScreenEntityLoggerAdvice(ProceedingJoinPoint joinPoint) throws Throwable {
		Object[] inputArgs = joinPoint.getArgs();
		Class<? extends SessionAction<?>> actionClass = getSessionActionClass(joinPoint);
		List<Object> keys = getKeys(inputArgs);
		// The entity is passed as null because getEntity's arguments hold the entity class and
		// keys, not an entity object.
		return apiUsageLoggerService.logAndProceedToJoinPoint(joinPoint, getOrchestratedKey(joinPoint), actionClass, null, keys);
	}

	/**
	 * Only Exception subclasses trigger this advice; Errors are not reported.
	 */
	@AfterThrowing(value = "getScreenEntityPointCut()", throwing = "exception")
	public void afterThrowingExceptionLoggerAdvice(JoinPoint joinPoint, Exception exception) {
		Class<? extends SessionAction<?>> actionClass = getSessionActionClass(joinPoint);
		apiUsageLoggerService.logAfterThrowingException(joinPoint, exception, getOrchestratedKey(joinPoint), actionClass, null);
	}

	/**
	 * The action class is read from the session when the advice runs; any other target yields
	 * null.
	 */
	private Class<? extends SessionAction<?>> getSessionActionClass(JoinPoint joinPoint) {
		Class<? extends SessionAction<?>> action = null;
		Object targetObject = joinPoint.getTarget();
		if (targetObject instanceof DefaultTerminalSession) {
			DefaultTerminalSession defaultTerminalSession = (DefaultTerminalSession) targetObject;
			action = defaultTerminalSession.getActionClass();
		}
		return action;
	}

	/**
	 * Returns null for any target that is not a DefaultTerminalSession.
	 */
	private String getOrchestratedKey(JoinPoint joinPoint) {
		Object targetObject = joinPoint.getTarget();
		if (!(targetObject instanceof DefaultTerminalSession)) {
			return null;
		}
		DefaultTerminalSession target = (DefaultTerminalSession) targetObject;
		return target.getOrchestratedKey();
	}

	/**
	 * The keys are the varargs after the entity class; for example, (a, 100, 200) gives [100, 200].
	 */
	private List<Object> getKeys(Object[] inputArgs) {
		// Java packs the trailing varargs into one array at index 1, so that array is copied; a
		// second argument that is not an Object array fails the cast.
		return new ArrayList<Object>(Arrays.asList((Object[]) inputArgs[1]));
	}
}
