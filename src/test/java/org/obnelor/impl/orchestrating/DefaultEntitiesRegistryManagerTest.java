/*
 * Boots the program's application without a web server and adds, through properties, a second RPC
 * project under the key loanSdk. That project has its own base package and mock trail file, beside
 * the program's own key mainframeTsSdk. The tests look entities up by class and by name and check
 * that each one lands in the registry of its own key. They also check the definition built for
 * Fininq2 and how unknown classes, names and keys come back.
 */
package org.obnelor.impl.orchestrating;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garriria.openlegacy.MainframeTsApiApplication;
import com.mainframe_ts_sdk.openlegacy.Fininq2;
import com.mainframe_ts_sdk.openlegacy.Fininq2CreditCards;

import org.junit.jupiter.api.Test;
import org.obnelor.core.EntitiesRegistry;
import org.obnelor.core.EntitiesRegistryManager;
import org.obnelor.core.rpc.RpcSession;
import org.obnelor.core.rpc.definitions.RpcEntityDefinition;
import org.obnelor.core.rpc.definitions.RpcListFieldTypeDefinition;
import org.obnelor.core.rpc.definitions.RpcPartEntityDefinition;
import org.obnelor.impl.services.ws.sdk.LoanInq;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

/**
 * The program's registry manager over two SDK keys: the program's own and a second one.
 */
@SpringBootTest(classes = MainframeTsApiApplication.class, webEnvironment = SpringBootTest.WebEnvironment.NONE, properties = {
		"ol.rpc.project.[loanSdk].base-packages=org.obnelor.impl.services.ws.sdk",
		"ol.rpc.project.[loanSdk].mock.trail-path=classpath:mock/mainframe-ts-sdk-trail.json" })
class DefaultEntitiesRegistryManagerTest {

	@Autowired
	private ApplicationContext context;

	@Autowired
	private EntitiesRegistryManager manager;

	@Test
	void findsTheRegistryDefinitionAndSessionOfAnEntity() {
		// The same registry is returned whether it is looked up by entity class, by orchestrated
		// key or by entity name.
		EntitiesRegistry<?, ?, ?> registry = manager.findEntitiesRegistryContainingEntity(Fininq2.class);
		assertThat(registry).isSameAs(manager.findRpcEntitiesRegistryByOrchestratedKey("mainframeTsSdk"))
				.isSameAs(manager.findEntitiesRegistryContainingEntity("Fininq2"));
		// LoanInq belongs to the second key's registry, not the first.
		assertThat(manager.findEntitiesRegistryContainingEntity(LoanInq.class)).isNotSameAs(registry)
				.isSameAs(manager.findRpcEntitiesRegistryByOrchestratedKey("loanSdk"));

		RpcEntityDefinition definition = (RpcEntityDefinition) manager.findEntityDefinition(Fininq2.class, null);
		assertThat(definition.getEntityName()).isEqualTo("Fininq2");
		assertThat(definition.getEntityClass()).isEqualTo(Fininq2.class);
		assertThat(manager.findEntityDefinition(null, "Fininq2").getEntityName()).isEqualTo("Fininq2");
		// The part is keyed as dfhcommarea while keeping DFHCOMMAREA as its original name.
		RpcPartEntityDefinition commarea = definition.getPartsDefinitions().get("dfhcommarea");
		assertThat(commarea.getOriginalName()).isEqualTo("DFHCOMMAREA");
		assertThat(commarea.getFieldsDefinitions()).containsOnlyKeys("custId", "creditCards");
		// creditCards is a list of five Fininq2CreditCards items, and the same class is also
		// registered as an inner part.
		RpcListFieldTypeDefinition cards = (RpcListFieldTypeDefinition) commarea.getFieldsDefinitions().get("creditCards")
				.getFieldTypeDefinition();
		assertThat(cards.getItemJavaType()).isEqualTo(Fininq2CreditCards.class);
		assertThat(cards.getCount()).isEqualTo(5);
		assertThat(commarea.getInnerPartsDefinitions().get("creditCards").getPartClass()).isEqualTo(Fininq2CreditCards.class);

		DefaultEntitiesRegistryManager registryManager = (DefaultEntitiesRegistryManager) manager;
		// Session bean names are the key plus "Session": mainframeTsSdkSession for the first key
		// and loanSdkSession for the second, which is found here by the entity name LnInquiry.
		assertThat(registryManager.findRpcSessionBeanNameForEntity(Fininq2.class)).isEqualTo("mainframeTsSdkSession");
		assertThat(registryManager.findRpcSessionBeanNameForEntity("LnInquiry")).isEqualTo("loanSdkSession");
		assertThat(context.getBean("loanSdkSession")).isInstanceOf(RpcSession.class);
	}

	@Test
	void partsNestedClassesAndUnknownEntities() {
		EntitiesRegistry<?, ?, ?> registry = manager.findRpcEntitiesRegistryByOrchestratedKey("mainframeTsSdk");
		// Part classes and nested classes resolve to the registry of the entity that holds them.
		assertThat(manager.findEntitiesRegistryContainingEntity(Fininq2CreditCards.class)).isSameAs(registry);
		assertThat(manager.findEntitiesRegistryContainingEntity(Fininq2.Execute.class)).isSameAs(registry);
		assertThat(manager.findEntitiesRegistryContainingEntity(LoanInq.Payment.class)).isNotSameAs(registry);
		// The referred names are exactly the two configured keys.
		assertThat(((DefaultEntitiesRegistryManager) manager).getReferredNames()).containsOnly("mainframeTsSdk", "loanSdk");

		// A class that no registry holds gives null rather than an exception.
		assertThat(manager.findEntitiesRegistryContainingEntity(String.class)).isNull();
		// the class is tried first, the name only when no registry holds the class
		assertThat(manager.findEntityDefinition(String.class, "Fininq2").getEntityName()).isEqualTo("Fininq2");
		// Fininq2CreditCards is held by a registry but has no entity definition, so null comes
		// back and the name Fininq2 is never tried.
		assertThat(manager.findEntityDefinition(Fininq2CreditCards.class, "Fininq2")).isNull();
		assertThat(manager.findEntityDefinition(null, "Nothing")).isNull();
		assertThat(((DefaultEntitiesRegistryManager) manager).findRpcSessionBeanNameForEntity("Nothing")).isNull();
		// An unknown orchestrated key throws NoSuchBeanDefinitionException, whereas unknown
		// classes and names give null.
		assertThatThrownBy(() -> manager.findRpcEntitiesRegistryByOrchestratedKey("nothing"))
				.isInstanceOf(NoSuchBeanDefinitionException.class);
	}
}
