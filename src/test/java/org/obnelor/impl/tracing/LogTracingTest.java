/*
 * Boots the full application with the log tracer and checks, through captured console output,
 * which spans a host call writes. One test runs Fininq2's Execute action on the
 * mainframeTsSdkSession bean and expects completed lines for both session-do-action and
 * session-invoke. The other test passes an action class the entity lacks and expects the exception
 * to reach the caller while the session-do-action span is logged with an error.
 */
package org.obnelor.impl.tracing;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garriria.openlegacy.MainframeTsApiApplication;
import com.mainframe_ts_sdk.openlegacy.Fininq2;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.obnelor.core.rpc.RpcSession;
import org.obnelor.impl.HostCalls;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ApplicationContext;

/**
 * ol.tracing.tracer-type=LOGS: each call traced through the TracingExecutor bean is logged as a span.
 */
@SpringBootTest(classes = MainframeTsApiApplication.class, properties = "ol.tracing.tracer-type=LOGS")
@ExtendWith(OutputCaptureExtension.class)
class LogTracingTest {

	@Autowired
	private ApplicationContext context;

	@Test
	void logsTheSpansOfAHostCall(CapturedOutput output) {
		context.getBean("mainframeTsSdkSession", RpcSession.class).doAction(new Fininq2.Execute(), HostCalls.fininq2());

		assertThat(output).containsPattern("Span with name session-invoke completed successfully in \\d+ ms")
				.containsPattern("Span with name session-do-action completed successfully in \\d+ ms");
	}

	@Test
	void logsAFailedSpanAndRethrows(CapturedOutput output) {
		RpcSession session = context.getBean("mainframeTsSdkSession", RpcSession.class);

		// HostCalls.Unknown is not an action of Fininq2, so doAction throws.
		assertThatThrownBy(() -> session.doAction(new HostCalls.Unknown(), HostCalls.fininq2()))
				.hasMessageContaining("don't have action");
		assertThat(output).containsPattern(
				"Span with name session-do-action completed with error in \\d+ ms. exception: Entity .*Fininq2 don't have action");
	}
}
