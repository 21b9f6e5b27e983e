/*
 * Records API usage for every RpcSession.doAction call. The around advice hands the join point,
 * action class, entity and trailing key arguments to
 * ApiUsageLoggerService.logAndProceedToJoinPoint and returns its result. A separate after-throwing
 * advice reports failures through the same service. Both advices attach the session's orchestrated
 * key when the target is a DefaultRpcSession.
 */
package org.obnelor.impl.rpc.aop.usage;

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
import org.obnelor.impl.usage.ApiUsageLoggerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;

/**
 * An {@code Aspect} that logs the API usage of RPC session actions.
 * For a {@code DefaultRpcSession} target the session's orchestrated key is passed along to the logger.
 */
@Aspect
@Order(800)
public class RpcInternalApiUsageLoggerAspect {

    @SuppressWarnings("unused")
    private static final Logger log = LoggerFactory.getLogger(RpcInternalApiUsageLoggerAspect.class);

    private final ApiUsageLoggerService apiUsageLoggerService;

    @Autowired
    public RpcInternalApiUsageLoggerAspect(ApiUsageLoggerService apiUsageLoggerService) {
        this.apiUsageLoggerService = apiUsageLoggerService;
    }

    @Pointcut("execution (public * org.obnelor.core.rpc.RpcSession.doAction(*,..))")
    public void doRpcActionPointcut() {
    }

    /**
     * The first argument must be an RpcAction and the second an RpcEntity; any other type fails
     * the cast before the target method runs.
     */
    @Around("doRpcActionPointcut()")
    public Object doRpcActionApiUsageLoggerAdvice(ProceedingJoinPoint joinPoint) throws Throwable {
        Object[] inputArgs = joinPoint.getArgs();
        RpcAction action = (RpcAction) inputArgs[0];
        RpcEntity entity = (RpcEntity) inputArgs[1];

        var keys = getKeys(inputArgs);

        return apiUsageLoggerService.logAndProceedToJoinPoint(joinPoint, getOrchestratedKey(joinPoint), action.getClass(),
                entity, keys);
    }

    /**
     * Runs only when the thrown value is an Exception, so Errors are not reported here. It does
     * not stop the exception from propagating to the caller.
     */
    @AfterThrowing(value = "doRpcActionPointcut()", throwing = "ex")
    public void afterThrowingLoggerAdvice(JoinPoint joinPoint, Exception ex) {
        Object[] inputArgs = joinPoint.getArgs();
        RpcAction action = (RpcAction) inputArgs[0];
        RpcEntity entity = (RpcEntity) inputArgs[1];

        apiUsageLoggerService.logAfterThrowingException(joinPoint, ex, getOrchestratedKey(joinPoint), action.getClass(),
                entity);
    }

    private String getOrchestratedKey(JoinPoint joinPoint) {
        Object targetObject = joinPoint.getTarget();

        // Any other RpcSession implementation yields a null orchestrated key for the logger.
        if (!(targetObject instanceof DefaultRpcSession)) {
            return null;
        }
        var target = (DefaultRpcSession) targetObject;

        return target.getOrchestratedKey();
    }

    /**
     * Copies the arguments from index 2 onward into a new mutable list. For example,
     * doAction(action, entity, k1, k2) gives [k1, k2]; with exactly two arguments the list is
     * empty.
     */
    private List<Object> getKeys(Object[] inputArgs) {
        return new ArrayList<>(Arrays.asList(inputArgs).subList(2, inputArgs.length));
    }
}
