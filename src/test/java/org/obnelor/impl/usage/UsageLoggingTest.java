/*
 * Adds a Caller configuration whose Mockito mocks serve as the ServiceUsageLogger and
 * ApiUsageLogger that the test autowires, plus a Transfers bean whose annotated method always
 * fails. The tests drive a service call and an RPC call, first succeeding and then failing, and
 * verify which log or error calls reach the mocks and with which arguments. The mocks are
 * singletons in a context both tests share, so each verification matches on a service name, an
 * action class or the exact objects passed.
 */
package org.obnelor.impl.usage;

import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.garriria.openlegacy.MainframeTsApiApplication;
import com.garriria.openlegacy.services.CardsService;
import com.garriria.openlegacy.services.CardsService.CardsIn;
import com.garriria.openlegacy.services.CardsService.CardsOut;
import com.mainframe_ts_sdk.openlegacy.Fininq2;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.obnelor.core.annotations.services.LogServiceUsage;
import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.core.log.ServiceUsageLogger;
import org.obnelor.core.rpc.RpcSession;
import org.obnelor.impl.HostCalls;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The caller hands in its own usage loggers: the service usage aspect and the RPC API usage aspect
 * report to them.
 */
@SpringBootTest(classes = { MainframeTsApiApplication.class, UsageLoggingTest.Caller.class })
class UsageLoggingTest {

	@Configuration(proxyBeanMethods = false)
	static class Caller {
		@Bean
		ServiceUsageLogger callerServiceUsageLogger() {
			return mock(ServiceUsageLogger.class);
		}

		@Bean
		ApiUsageLogger callerApiUsageLogger() {
			return mock(ApiUsageLogger.class);
		}

		@Bean
		Transfers transfers() {
			return new Transfers();
		}
	}

	static class Transfers {
		/**
		 * Transfers is made a bean in Caller so the usage aspect can intercept this method;
		 * because it always throws, only the error path of the aspect runs.
		 */
		@LogServiceUsage(serviceName = "transfer")
		public String transfer(String account) {
			throw new IllegalStateException("host down");
		}
	}

	@Autowired
	private ApplicationContext context;

	@Autowired
	private ServiceUsageLogger serviceUsageLogger;

	@Autowired
	private ApiUsageLogger apiUsageLogger;

	@Test
	void reportsServiceCallsAndHostCalls() throws Exception {
		CardsIn cardsIn = new CardsIn();
		cardsIn.setCustomerId("C123");
		CardsOut cardsOut = context.getBean(CardsService.class).getCards(cardsIn);
		// The service aspect reports the method name getCards, the exact input and output objects,
		// and host as the last argument; the third argument is not checked.
		verify(serviceUsageLogger).log(eq("getCards"), anyLong(), any(), same(cardsIn), same(cardsOut), eq("host"));

		Fininq2 fininq2 = HostCalls.fininq2();
		context.getBean("mainframeTsSdkSession", RpcSession.class).doAction(new Fininq2.Execute(), fininq2);
		// The API aspect reports the session name, the action class, the entity instance, the name
		// Fininq2, an empty list and host; the duration is matched with anyLong.
		verify(apiUsageLogger).log(eq("mainframeTsSdk"), eq(Fininq2.Execute.class), same(fininq2), eq("Fininq2"),
				eq(Collections.emptyList()), anyLong(), eq("host"));
	}

	@Test
	void reportsFailures() {
		assertThatThrownBy(() -> context.getBean(Transfers.class).transfer("A1")).hasMessage("host down");
		// On a thrown exception only error is called, with null as the third argument, and log is
		// never called for transfer.
		verify(serviceUsageLogger).error(any(IllegalStateException.class), eq("transfer"), isNull());
		verify(serviceUsageLogger, never()).log(eq("transfer"), anyLong(), any(), any(), any(), any());

		Fininq2 fininq2 = HostCalls.fininq2();
		assertThatThrownBy(() -> context.getBean("mainframeTsSdkSession", RpcSession.class)
				.doAction(new HostCalls.Unknown(), fininq2)).hasMessageContaining("don't have action");
		// Likewise, the API aspect reports the failed Unknown action through error and never
		// through log.
		verify(apiUsageLogger).error(any(), eq("mainframeTsSdk"), eq(HostCalls.Unknown.class), same(fininq2));
		verify(apiUsageLogger, never()).log(any(), eq(HostCalls.Unknown.class), any(), any(), any(), any(), any());
	}
}
