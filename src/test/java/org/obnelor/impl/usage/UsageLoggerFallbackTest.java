/*
 * Starts the application with no usage logger beans of the caller's own. It checks that the
 * ServiceUsageLogger bean is the dummy and that no ApiUsageLogger bean exists. It then makes a
 * CardsService lookup for customer C123 and a Fininq2 Execute on the mainframeTsSdkSession, and
 * expects five credit cards from each.
 */
package org.obnelor.impl.usage;

import static org.assertj.core.api.Assertions.assertThat;

import com.garriria.openlegacy.MainframeTsApiApplication;
import com.garriria.openlegacy.services.CardsService;
import com.garriria.openlegacy.services.CardsService.CardsIn;
import com.mainframe_ts_sdk.openlegacy.Fininq2;

import org.junit.jupiter.api.Test;
import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.core.log.ServiceUsageLogger;
import org.obnelor.core.rpc.RpcSession;
import org.obnelor.impl.HostCalls;
import org.obnelor.impl.log.dummy.DummyServiceUsageLogger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

/**
 * Without usage loggers of the caller, the program logs to its no-op dummy and still serves calls.
 */
@SpringBootTest(classes = MainframeTsApiApplication.class)
class UsageLoggerFallbackTest {

	@Autowired
	private ApplicationContext context;

	@Test
	void runsWithoutUsageLoggers() throws Exception {
		assertThat(context.getBean(ServiceUsageLogger.class)).isInstanceOf(DummyServiceUsageLogger.class);
		assertThat(context.getBeansOfType(ApiUsageLogger.class)).isEmpty();

		CardsIn cardsIn = new CardsIn();
		cardsIn.setCustomerId("C123");
		assertThat(context.getBean(CardsService.class).getCards(cardsIn).getCreditCards()).hasSize(5);
		// Calling the session directly shows that the RPC path also works when no ApiUsageLogger
		// bean is present.
		Fininq2 result = context.getBean("mainframeTsSdkSession", RpcSession.class).doAction(new Fininq2.Execute(),
				HostCalls.fininq2());
		assertThat(result.getDfhcommarea().getCreditCards()).hasSize(5);
	}
}
