/*
 * Checks what the registry holds after loading entity classes. Action definitions carry a program
 * path and cache settings. Field definitions are typed as string, number, date, part or collection
 * fields, with lengths, limits, direction and original names, and entities list their key field
 * paths. The autowired registry covers the program's SDK plus an accounts project added by
 * property. Other tests build EntitiesRegistryImpl directly from the registryLoader bean, a
 * package list and a depth limit for key paths.
 */
package org.obnelor.impl.support.registry;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import com.garriria.openlegacy.MainframeTsApiApplication;
import com.mainframe_ts_sdk.openlegacy.Fininq2;
import com.mainframe_ts_sdk.openlegacy.Fininq2CreditCards;
import com.mainframe_ts_sdk.openlegacy.Fininq2Dfhcommarea;

import org.junit.jupiter.api.Test;
import org.obnelor.core.annotations.rpc.Direction;
import org.obnelor.core.loaders.RegistryLoader;
import org.obnelor.core.model.entity.RpcActionDefinition;
import org.obnelor.core.model.entity.RpcClassDefinition;
import org.obnelor.core.model.entity.RpcEntityDefinition;
import org.obnelor.core.model.field.FieldDefinition;
import org.obnelor.core.model.field.RpcCollectionFieldDefinition;
import org.obnelor.core.model.field.RpcDateFieldDefinition;
import org.obnelor.core.model.field.RpcFieldDefinition;
import org.obnelor.core.model.field.RpcNumberFieldDefinition;
import org.obnelor.core.model.field.RpcPartFieldDefinition;
import org.obnelor.core.model.field.RpcStringFieldDefinition;
import org.obnelor.core.registry.EntitiesRegistry;
import org.obnelor.impl.support.registry.loans.Applicant;
import org.obnelor.impl.support.registry.loans.CoApplicant;
import org.obnelor.impl.support.registry.loans.Loan;
import org.obnelor.impl.support.registry.loans.LoanBase;
import org.obnelor.impl.support.registry.loans.schedule.Installment;
import org.obnelor.impl.support.registry.loans.schedule.Schedule;
import org.obnelor.impl.support.registry.sdk.Account;
import org.obnelor.impl.support.registry.sdk.Branch;
import org.obnelor.impl.support.registry.sdk.Teller;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The entitiesRegistry bean of the program, with a second SDK key whose package holds cached
 * entities.
 */
@SpringBootTest(classes = MainframeTsApiApplication.class,
		properties = "ol.rpc.project.[accounts].base-packages=org.obnelor.impl.support.registry.sdk")
class EntitiesRegistryTest {

	@Autowired
	private EntitiesRegistry entitiesRegistry;

	/**
	 * The loader used to build the standalone registries below.
	 */
	@Autowired
	@Qualifier("registryLoader")
	private RegistryLoader registryLoader;

	@Test
	void holdsTheDefinitionsOfTheConfiguredPackages() {
		// Definitions are looked up by fully qualified class name.
		RpcEntityDefinition fininq2 = (RpcEntityDefinition)entitiesRegistry.get(Fininq2.class.getName());
		// Fininq2's first action is its Execute action, with no cache.
		RpcActionDefinition execute = (RpcActionDefinition)fininq2.getActionDefinitions().get(0);
		assertThat(execute.getAction()).isInstanceOf(Fininq2.Execute.class);
		assertThat(execute.getProgramPath()).isEqualTo("FININQ2");
		assertThat(execute.getCache()).isNull();
		// A part field records the part's class name as javaType and the host name as
		// originalName.
		assertThat(fininq2.getFieldDefinitions().get("dfhcommarea")).isInstanceOf(RpcPartFieldDefinition.class)
				.extracting("javaType", "originalName").containsExactly(Fininq2Dfhcommarea.class.getName(), "DFHCOMMAREA");

		RpcClassDefinition commarea = (RpcClassDefinition)entitiesRegistry.get(Fininq2Dfhcommarea.class.getName());
		// custId is an input string of length 10.
		RpcFieldDefinition custId = (RpcFieldDefinition)commarea.getFieldDefinitions().get("custId");
		assertThat(custId).isInstanceOf(RpcStringFieldDefinition.class).extracting("length", "originalName", "direction")
				.containsExactly(10, "CUST-ID", Direction.INPUT);
		// A list field keeps its element count and an element definition, here a
		// Fininq2CreditCards part.
		RpcCollectionFieldDefinition creditCards = (RpcCollectionFieldDefinition)commarea.getFieldDefinitions().get("creditCards");
		assertThat(creditCards.getCount()).isEqualTo(5);
		assertThat(creditCards.getElement()).isInstanceOf(RpcPartFieldDefinition.class).extracting("javaType")
				.isEqualTo(Fininq2CreditCards.class.getName());
		// Numeric limits are held as doubles, so a minimum of 0 reads back as 0.0.
		assertThat(entitiesRegistry.get(Fininq2CreditCards.class.getName()).getFieldDefinitions().get("cardLimit"))
				.isInstanceOf(RpcNumberFieldDefinition.class).extracting("length", "min").containsExactly(7, 0.0);

		RpcEntityDefinition account = (RpcEntityDefinition)entitiesRegistry.get(Account.class.getName());
		// Account's first action has a cache with a time to live of 60000.
		assertThat(((RpcActionDefinition)account.getActionDefinitions().get(0)).getCache().getTimeToLive()).isEqualTo(60000L);
		// The element of scores is a number of Integer type with length 3 and maximum 100.0.
		RpcCollectionFieldDefinition scores = (RpcCollectionFieldDefinition)account.getFieldDefinitions().get("scores");
		assertThat(scores.getElement()).isInstanceOf(RpcNumberFieldDefinition.class).extracting("javaType", "length", "max")
				.containsExactly(Integer.class.getName(), 3, 100.0);
		// Key fields include nested paths through the holder part, two levels down at
		// holder.address.zip.
		assertThat(account.getKeyFieldsNames()).containsExactly("accountId", "holder.idNumber", "holder.address.zip");
	}

	@Test
	void noScreenIsFoundAmongRpcEntities() {
		// An accept-all predicate still yields null, which the test reads as no screen among the
		// registered RPC entities.
		assertThat(((EntitiesRegistryImpl)entitiesRegistry).first(screen -> true)).isNull();
	}

	@Test
	void keyPathsAreCollectedForCachingEntitiesOnlyDownToTheKeyDepth() {
		// Depth 1 limits key paths, so Account keeps holder.idNumber (one level down) and drops
		// holder.address.zip (two levels down).
		EntitiesRegistry shallow = new EntitiesRegistryImpl(registryLoader,
				Collections.singletonList("org.obnelor.impl.support.registry.sdk"), 1);

		assertThat(((RpcEntityDefinition)shallow.get(Account.class.getName())).getKeyFieldsNames()).containsExactly("accountId",
				"holder.idNumber");
		// Branch keeps its code key, and Teller has none.
		assertThat(((RpcEntityDefinition)shallow.get(Branch.class.getName())).getKeyFieldsNames()).containsExactly("code");
		assertThat(((RpcEntityDefinition)shallow.get(Teller.class.getName())).getKeyFieldsNames()).isEmpty();
	}

	/**
	 * A second SDK whose schedule package is also listed on its own, as a second key would list it.
	 */
	@Test
	void loadsSubclassesAndFieldKindsOfAnotherSdk() {
		// Scans the loans package and its schedule subpackage, with a depth of 5.
		EntitiesRegistry loans = new EntitiesRegistryImpl(registryLoader, Arrays.asList("org.obnelor.impl.support.registry.loans",
				"org.obnelor.impl.support.registry.loans.schedule"), 5);

		// Loan's definition records its entity name, a display name and LoanBase as its
		// superclass.
		assertThat(loans.get(Loan.class.getName())).extracting("name", "displayName", "superClassQualifiedName")
				.containsExactly("LoanInquiry", "Loan inquiry", LoanBase.class.getName());
		// The subclass keeps its own name, CoApplicant, while its host name is APPLICANT; its
		// superclass Applicant is registered with its own display name.
		assertThat(loans.get(CoApplicant.class.getName())).extracting("name", "originalName", "superClassQualifiedName")
				.containsExactly("CoApplicant", "APPLICANT", Applicant.class.getName());
		assertThat(loans.get(Applicant.class.getName()).getDisplayName()).isEqualTo("Applicant");
		Map<String, FieldDefinition> fields = loans.get(Loan.class.getName()).getFieldDefinitions();
		assertThat(fields.get("months")).isInstanceOf(RpcNumberFieldDefinition.class).extracting("max").isEqualTo(360.0);
		// approvedAt is a date field that holds a dynamic definition.
		assertThat(fields.get("approvedAt")).isInstanceOf(RpcDateFieldDefinition.class).extracting("dynamicDefinition").isNotNull();
		// A list element takes the list field's name, installments, and the element class as
		// javaType.
		assertThat(((RpcCollectionFieldDefinition)fields.get("installments")).getElement()).extracting("name", "javaType")
				.containsExactly("installments", Installment.class.getName());
		// In Schedule, paid is a single Installment field, so its javaType is Installment too.
		assertThat(loans.get(Schedule.class.getName()).getFieldDefinitions().get("paid")).extracting("javaType")
				.isEqualTo(Installment.class.getName());
	}
}
