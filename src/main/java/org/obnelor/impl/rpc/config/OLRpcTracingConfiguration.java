/*
 * Registers the deprecated session tracing aspect only when Brave's Tracer class is on the
 * classpath. OLSessionTracer is required here, so a missing tracer bean fails startup.
 */
package org.obnelor.impl.rpc.config;

import brave.Tracer;

import org.obnelor.impl.rpc.aop.tracing.RpcSessionTracingAspect;
import org.obnelor.impl.tracing.OLSessionTracer;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnClass(Tracer.class)
public class OLRpcTracingConfiguration {
  @Bean
  public RpcSessionTracingAspect rpcSessionTracingAspect(OLSessionTracer olSessionTracer) {
    return new RpcSessionTracingAspect(olSessionTracer);
  }
}
