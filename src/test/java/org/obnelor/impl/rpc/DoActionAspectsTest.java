/*
 * Runs the same quote request twice through the "accounts" session and checks what wraps doAction.
 * The first answer comes from the host and the second from the cache. The mocked API usage logger
 * records both calls in that order, and each tracing span appears once across the two calls. The
 * cache and the logger mock are shared by the whole context, so the test empties both before it
 * starts.
 */
package org.obnelor.impl.rpc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.inOrder;

import java.util.Collections;

import com.acme.bank.Rates;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mockito.InOrder;
import org.obnelor.core.cache.CacheManager;
import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.core.rpc.RpcSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ActiveProfiles;

/**
 * The cache, API usage and tracing (ol.tracing.tracer-type LOGS) around doAction on a session of
 * the "accounts" project, with the caller's cache manager and API usage logger.
 */
@SpringBootTest(classes = RpcTestApplication.class)
@ActiveProfiles("rpc")
@ExtendWith(OutputCaptureExtension.class)
class DoActionAspectsTest {

	@Autowired
	private ApplicationContext applicationContext;

	@Autowired
	private CacheManager cacheManager;

	@Autowired
	private ApiUsageLogger apiUsageLogger;

	@Test
	void cachedLoggedAndTraced(CapturedOutput output) {
		// Empties the cache named after the Rates class, so the first call below misses even when
		// the shared context has already cached a quote.
		cacheManager.getOrCreateCache(Rates.class.getName()).clear();
		// Drops calls other tests made on the shared logger mock, so the in-order check below sees
		// only these two.
		clearInvocations(apiUsageLogger);
		RpcSession session = applicationContext.getBean("accountsSession", RpcSession.class);
		Rates rates = new Rates();
		rates.setCurrency("USD");

		Rates first = session.doAction(new Rates.Quote(), rates);
		Rates second = session.doAction(new Rates.Quote(), rates);

		// The cached answer is a separate instance whose field values equal the first answer's.
		assertThat(second).isNotSameAs(first).usingRecursiveComparison().isEqualTo(first);
		InOrder calls = inOrder(apiUsageLogger);
		// The first call logs the very input object, an empty list and the source "host". The
		// second logs any Rates, the list ["USD"] taken from the currency set above, and "cache".
		// The duration argument is not pinned.
		calls.verify(apiUsageLogger).log(eq("accounts"), eq(Rates.Quote.class), same(rates), eq("Rates"), eq(Collections.emptyList()),
				anyLong(), eq("host"));
		calls.verify(apiUsageLogger).log(eq("accounts"), eq(Rates.Quote.class), any(Rates.class), eq("Rates"),
				eq(Collections.singletonList("USD")), anyLong(), eq("cache"));
		assertThat(output).containsOnlyOnce("Span with name session-invoke completed successfully")
				.containsOnlyOnce("Span with name session-do-action completed successfully");
	}
}
