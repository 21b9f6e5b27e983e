/*
 * Hands every public RpcSession.doAction call to the session tracer as a do_action span tagged
 * with the runtime class of the first argument, the action. At order 900 it has lower precedence
 * than the order-800 usage logger aspect on the same pointcut, so it runs inside it.
 */
package org.obnelor.impl.aop.tracing;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.obnelor.core.rpc.actions.RpcAction;
import org.obnelor.impl.aop.AbstractAspectVerifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Aspect
@Order(900)
public class RpcSessionTracingAspect extends AbstractAspectVerifier {

	private static final Logger log = LoggerFactory.getLogger(RpcSessionTracingAspect.class);
	private final OLSessionTracer sessionTracer;

	public RpcSessionTracingAspect(OLSessionTracer tracer) {
		super(RpcSessionTracingAspect.class.getName());
		this.sessionTracer = tracer;
	}

	@Pointcut("execution (public * org.obnelor.core.rpc.RpcSession.doAction(*,..))")
	public void doRpcActionPointcut() {
	}

	@Around(value = "doRpcActionPointcut()")
	public Object doRpcActionAdvice(ProceedingJoinPoint joinPoint) throws Throwable {
		invoked();
		// Without a tracer bean the call proceeds untraced and the action is never inspected.
		if (sessionTracer == null) {
			return joinPoint.proceed();
		}

		Object[] inputArgs = joinPoint.getArgs();
		// The pointcut's (*,..) requires at least one argument, and that first argument's class
		// becomes the span's action tag.
		RpcAction action = (RpcAction) inputArgs[0];

		return sessionTracer.trace("do_action", (Class) action.getClass(), joinPoint);
	}

}
