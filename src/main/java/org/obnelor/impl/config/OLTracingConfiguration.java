/*
 * Applies only when Brave's Tracer class is on the classpath. It wraps the Brave tracer for
 * session tracing, adds a screen session tracing aspect, and picks the tracer implementation from
 * TracingProperties. Unlike the fallback in OLCommonBasicConfiguration, ZIPKIN is supported here
 * through ZipkinTracer.
 */
package org.obnelor.impl.config;

import brave.Tracer;

import org.obnelor.impl.aop.tracing.ScreenSessionTracingAspect;
import org.obnelor.impl.tracing.OLSessionTracer;
import org.obnelor.impl.tracing.TracingExecutor;
import org.obnelor.impl.tracing.context.TracingContext;
import org.obnelor.impl.tracing.properties.TracerType;
import org.obnelor.impl.tracing.properties.TracingProperties;
import org.obnelor.impl.tracing.tracers.LogTracer;
import org.obnelor.impl.tracing.tracers.ZipkinTracer;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;

@ConditionalOnClass(Tracer.class)
public class OLTracingConfiguration {

	@Bean
	public OLSessionTracer olSessionTracer(Tracer tracer) {
		return new OLSessionTracer(tracer);
	}

	@Bean
	public ScreenSessionTracingAspect screenSessionTracingAspect(TracingExecutor tracingExecutor) {
		return new ScreenSessionTracingAspect(tracingExecutor);
	}

	@Bean
	public org.obnelor.impl.tracing.tracers.Tracer olTracer(TracingProperties tracingProperties, Tracer braveTracer) {
		final TracerType tracerType = tracingProperties.getTracerType();
		switch (tracerType) {
		case ZIPKIN:
			return new ZipkinTracer(braveTracer);
		case LOGS:
			return new LogTracer();
		default:
			// No-op tracer
			return options -> new TracingContext(successResponse -> {
			}, failureResponse -> {
			}, options);
		}

	}
}
