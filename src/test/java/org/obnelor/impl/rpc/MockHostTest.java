/*
 * Checks sessions whose answers come from recorded trail files rather than a live host. Recorded
 * requests return the stored entities, and requests that the trail or the entity does not cover
 * fail. The accounts helper builds the request entity and is reused by the binder and trail
 * recording tests.
 */
package org.obnelor.impl.rpc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.acme.bank.Rates;
import com.mainframe_ts_sdk.openlegacy.Fininq2;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;
import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.obnelor.core.model.field.RpcPartFieldDefinition;
import org.obnelor.core.registry.EntitiesRegistry;
import org.obnelor.core.rpc.RpcSession;
import org.obnelor.impl.rpc.sdk.AccountKind;
import org.obnelor.impl.rpc.sdk.Accounts;
import org.obnelor.impl.rpc.sdk.AccountsHeader;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ActiveProfiles;

/**
 * Sessions answered by the mock host from their project's trail: "accounts" with verify-send, and
 * the program's own "mainframeTsSdk".
 */
@SpringBootTest(classes = RpcTestApplication.class)
@ActiveProfiles("rpc")
class MockHostTest {

	@Autowired
	private ApplicationContext applicationContext;

	/**
	 * Builds an Accounts request with only the customer id set: "C1" is answered by the accounts
	 * trail, "C2" is not.
	 */
	static Accounts accounts(String customerId) {
		Accounts accounts = new Accounts();
		accounts.setCustomerId(customerId);
		return accounts;
	}

	@Test
	void answersTheRecordedCalls() {
		RpcSession session = applicationContext.getBean("accountsSession", RpcSession.class);

		Accounts answer = session.doAction(new Accounts.Inquire(), accounts("C1"));
		Fininq2 fininq2 = applicationContext.getBean("mainframeTsSdkSession", RpcSession.class).doAction(new Fininq2.Execute(),
				new Fininq2());

		// The host value comes back as the enum constant SAVINGS, whose value is "S".
		assertThat(answer.getHeader().getKind()).isEqualTo(AccountKind.SAVINGS);
		assertThat(answer.getItems()).extracting("number", "balance").containsExactly(
				org.assertj.core.groups.Tuple.tuple("1000000001", new BigDecimal("250.75")),
				org.assertj.core.groups.Tuple.tuple("1000000002", BigDecimal.ZERO));
		assertThat(fininq2.getDfhcommarea().getCreditCards()).extracting("cardType").containsExactly("GOLD", "PLATINUM",
				"BUSINESS-G", "BASIC", "FT-MEMBER");
		// The header field has no @RpcField in Accounts, yet the registry still lists it as a part
		// whose Java type is AccountsHeader.
		assertThat(applicationContext.getBean(EntitiesRegistry.class).get(Accounts.class.getName()).getFieldDefinitions().get("header"))
				.isInstanceOfSatisfying(RpcPartFieldDefinition.class,
						header -> assertThat(header.getJavaType()).isEqualTo(AccountsHeader.class.getName()));
	}

	@Test
	void refusesWhatWasNotRecorded() {
		RpcSession session = applicationContext.getBean("accountsSession", RpcSession.class);

		// A request with no matching recording ends in a NullPointerException, and this assertion
		// pins that exception type.
		assertThatThrownBy(() -> session.doAction(new Accounts.Inquire(), accounts("C2"))).isInstanceOf(NullPointerException.class);
		// Accounts declares only Inquire, so asking it for Quote, the action of another entity, is
		// refused by its alias.
		assertThatThrownBy(() -> session.doAction(new Rates.Quote(), accounts("C1"))).isInstanceOf(OpenLegacyRuntimeException.class)
				.hasMessage("Entity " + Accounts.class.getName() + " don't have action with alias Quote");
		// The missingSession bean cannot be built, so the failure surfaces inside the lambda as a
		// BeanCreationException with the trail error as its root cause.
		assertThatThrownBy(() -> applicationContext.getBean("missingSession", RpcSession.class).doAction(new Accounts.Inquire(),
				accounts("C1"))).isInstanceOf(BeanCreationException.class).hasRootCauseMessage(
						"Trail file not found. In development, Verify it exist in a src/main/resources");
	}
}
