/*
 * Wraps each RpcSession.doAction call in a trace named do_action, tagged with the action's class.
 * The join point goes to OLSessionTracer.trace, and its return value is the call's result. Order
 * 900 makes this the innermost of the three doAction aspects.
 */
package org.obnelor.impl.rpc.aop.tracing;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.obnelor.core.rpc.actions.RpcAction;
import org.obnelor.impl.tracing.OLSessionTracer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Aspect
@Order(900)
@Deprecated
public class RpcSessionTracingAspect {

  private static final Logger log = LoggerFactory.getLogger(RpcSessionTracingAspect.class);

  private final OLSessionTracer sessionTracer;


  public RpcSessionTracingAspect(OLSessionTracer tracer) {
    this.sessionTracer = tracer;
  }
  @Pointcut("execution (public * org.obnelor.core.rpc.RpcSession.doAction(*,..))")
  public void doRpcActionPointcut() {

  }

  @Around("doRpcActionPointcut()")
  public Object doRpcActionAdvice(ProceedingJoinPoint joinPoint) throws Throwable {
    // A null tracer turns the advice into a plain pass-through, so the call proceeds untraced.
    if ( sessionTracer == null) {
      return joinPoint.proceed();
    }
    Object[] inputArgs = joinPoint.getArgs();
    RpcAction action = (RpcAction) inputArgs[0];
    return sessionTracer.trace("do_action", action.getClass(), joinPoint);
  }
}
