/*
 * Boots the application with the Zipkin tracer, sampling every trace, and adds Spans as a bean so
 * that each finished Brave span lands in its list. The tests read that list after a successful
 * host call, after a cache span opened and closed by hand, and after a failing call. The context
 * and its Spans bean are shared by all three tests, so the list keeps spans from earlier tests;
 * the assertions therefore pick spans by name or tag rather than counting the whole list.
 */
package org.obnelor.impl.tracing;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import brave.handler.MutableSpan;
import brave.handler.SpanHandler;
import brave.propagation.TraceContext;

import com.garriria.openlegacy.MainframeTsApiApplication;
import com.mainframe_ts_sdk.openlegacy.Fininq2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.junit.jupiter.api.Test;
import org.obnelor.core.rpc.RpcSession;
import org.obnelor.impl.HostCalls;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

/**
 * ol.tracing.tracer-type=ZIPKIN: traced calls are reported as Brave spans; a span handler stands in
 * for the Zipkin server.
 */
@SpringBootTest(classes = { MainframeTsApiApplication.class, ZipkinTracingTest.Spans.class }, properties = { "ol.tracing.tracer-type=ZIPKIN",
		"spring.sleuth.sampler.probability=1.0" })
class ZipkinTracingTest {

	// Records each finished span; returning true lets Brave pass the span on to any further
	// handlers.
	static class Spans extends SpanHandler {
		/**
		 * A thread-safe list, so spans that end on other threads can be added while a test
		 * iterates over it.
		 */
		final List<MutableSpan> finished = new CopyOnWriteArrayList<>();

		@Override
		public boolean end(TraceContext context, MutableSpan span, Cause cause) {
			finished.add(span);
			return true;
		}
	}

	@Autowired
	private ApplicationContext context;

	@Autowired
	private Spans spans;

	@Test
	void reportsTheSpansOfAHostCall() {
		context.getBean("mainframeTsSdkSession", RpcSession.class).doAction(new Fininq2.Execute(), HostCalls.fininq2());

		// Indexes spans by name; when several share a name, because earlier tests also ran host
		// calls, the merge keeps the one that finished last, so both spans come from the latest
		// call.
		Map<String, MutableSpan> byName = spans.finished.stream()
				.collect(Collectors.toMap(MutableSpan::name, Function.identity(), (a, b) -> b));
		assertThat(byName).containsKeys("session-do-action", "session-invoke");
		// session-invoke must be a direct child of session-do-action in the same trace.
		assertThat(byName.get("session-invoke").parentId()).isEqualTo(byName.get("session-do-action").id());
	}

	@Test
	void closesACacheSpanWithoutAnActionClass() {
		// Mocks only the signature a cache span is started from: declaring type RpcSession and
		// method getEntity.
		Signature signature = mock(Signature.class);
		when(signature.getDeclaringTypeName()).thenReturn(RpcSession.class.getName());
		when(signature.getName()).thenReturn("getEntity");
		ProceedingJoinPoint jp = mock(ProceedingJoinPoint.class);
		when(jp.getSignature()).thenReturn(signature);
		OLSessionTracer tracer = context.getBean(OLSessionTracer.class);

		// Closes the span with a null action class; the span must still finish, named do_action
		// and tagged with the last argument as its Source.
		tracer.closeCacheSpan(tracer.startCacheSpan(jp), "mainframeTsSdk", null, "cache");

		assertThat(spans.finished).filteredOn(span -> "cache".equals(span.tag("Source"))).extracting(MutableSpan::name)
				.containsExactly("do_action");
	}

	@Test
	void tagsAFailedSpanWithTheError() {
		RpcSession session = context.getBean("mainframeTsSdkSession", RpcSession.class);

		assertThatThrownBy(() -> session.doAction(new HostCalls.Unknown(), HostCalls.fininq2()))
				.hasMessageContaining("don't have action");
		// Exactly one reported span carries an error tag: session-do-action, with the exception
		// message and a stack trace that passes through DefaultRpcSession.
		assertThat(spans.finished).filteredOn(span -> span.tag("error") != null).singleElement()
				.satisfies(span -> assertThat(span.name()).isEqualTo("session-do-action"))
				.satisfies(span -> assertThat(span.tag("error")).contains("don't have action with alias Unknown"))
				.satisfies(span -> assertThat(span.tag("stackTrace")).contains("DefaultRpcSession"));
	}
}
