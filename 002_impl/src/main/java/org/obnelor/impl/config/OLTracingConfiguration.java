package org.obnelor.impl.config;

import org.obnelor.impl.aop.tracing.OLSessionTracer;
import org.obnelor.impl.aop.tracing.RpcSessionTracingAspect;
import org.obnelor.impl.aop.tracing.ScreenSessionTracingAspect;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.cloud.sleuth.Tracer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Spring loads this configuration only when the Tracer class is on the classpath. Without it, no
 * tracer or tracing aspects are registered.
 */
@Configuration
@ConditionalOnClass(Tracer.class)
public class OLTracingConfiguration {

	@Bean
	public OLSessionTracer olSessionTracer(Tracer tracer) {
		return new OLSessionTracer(tracer);
	}

	/**
	 * The RPC aspect and the screen aspect both use the one shared OLSessionTracer bean.
	 */
	@Bean
	public RpcSessionTracingAspect rpcSessionTracingAspect(OLSessionTracer olSessionTracer) {
		return new RpcSessionTracingAspect(olSessionTracer);
	}

	@Bean
	public ScreenSessionTracingAspect screenSessionTracingAspect(OLSessionTracer olSessionTracer) {
		return new ScreenSessionTracingAspect(olSessionTracer);
	}
}
