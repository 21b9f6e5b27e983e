/*
 * Records API usage for every public RpcSession.doAction call through ApiUsageLoggerService. The
 * around advice reads the action, the entity and any further arguments (used as keys) and lets the
 * service time and log the call. The after-throwing advice reports a failure with the same action
 * and entity. Both take the orchestrated key from the target when it is a DefaultRpcSession. At
 * order 800 its around advice runs outside the order-900 tracing aspect on the same pointcut, so
 * the measured time includes that tracing work.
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
import org.obnelor.core.rpc.RpcEntity;
import org.obnelor.core.rpc.actions.RpcAction;
import org.obnelor.impl.rpc.support.DefaultRpcSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;

@Aspect
@Order(800)
public class RpcInternalApiUsageLoggerAspect {

	private static final Logger log = LoggerFactory.getLogger(RpcInternalApiUsageLoggerAspect.class);
	private final ApiUsageLoggerService apiUsageLoggerService;

	/**
	 * The single constructor receives the service through Spring injection.
	 */
	@Autowired
	public RpcInternalApiUsageLoggerAspect(ApiUsageLoggerService apiUsageLoggerService) {
		this.apiUsageLoggerService = apiUsageLoggerService;
	}

	@Pointcut("execution (public * org.obnelor.core.rpc.RpcSession.doAction(*,..))")
	public void doRpcActionPointcut() {
	}

	@Around(value = "doRpcActionPointcut()")
	public Object doRpcActionApiUsageLoggerAdvice(ProceedingJoinPoint joinPoint) throws Throwable {
		Object[] inputArgs = joinPoint.getArgs();
		RpcAction action = (RpcAction) inputArgs[0];
		// The second argument is treated as the entity; its simple class name becomes the logged
		// entity name.
		RpcEntity entity = (RpcEntity) inputArgs[1];
		List<Object> keys = getKeys(inputArgs);
		return apiUsageLoggerService.logAndProceedToJoinPoint(joinPoint, getOrchestratedKey(joinPoint), (Class) action.getClass(), entity,
				keys);
	}

	/**
	 * Fires only for Exception subclasses, because the advice parameter is typed Exception; Errors
	 * pass through unreported.
	 */
	@AfterThrowing(value = "doRpcActionPointcut()", throwing = "ex")
	public void afterThrowingLoggerAdvice(JoinPoint joinPoint, Exception ex) {
		Object[] inputArgs = joinPoint.getArgs();
		RpcAction action = (RpcAction) inputArgs[0];
		RpcEntity entity = (RpcEntity) inputArgs[1];
		apiUsageLoggerService.logAfterThrowingException(joinPoint, ex, getOrchestratedKey(joinPoint), (Class) action.getClass(), entity);
	}

	/**
	 * Returns null for any target that is not a DefaultRpcSession, so the logged key can be null.
	 */
	private String getOrchestratedKey(JoinPoint joinPoint) {
		Object targetObject = joinPoint.getTarget();
		if (!(targetObject instanceof DefaultRpcSession)) {
			return null;
		}
		DefaultRpcSession target = (DefaultRpcSession) targetObject;
		return target.getOrchestratedKey();
	}

	/**
	 * Every argument after the action and entity becomes a key; (action, entity, 7, "x") gives [7,
	 * "x"]. At least two arguments are needed for subList, and the result is a fresh list detached
	 * from the argument array.
	 */
	private List<Object> getKeys(Object[] inputArgs) {
		return new ArrayList<Object>(Arrays.asList(inputArgs).subList(2, inputArgs.length));
	}
}
