/*
 * Boots the program's application with a caller configuration that adds a JDBC dictionary provider
 * over an in-memory H2 database and a DynamicEnumFieldsLoader that uses it. Before each test a
 * CardScreen definition is added with two enum fields: cardType is empty and status holds a known
 * value "A". The tests run the registry loader over this package and read back what each field
 * holds.
 */
package org.obnelor.impl.dictionary_enum;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garriria.openlegacy.MainframeTsApiApplication;
import com.zaxxer.hikari.HikariConfig;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.obnelor.core.annotations.DynamicEnum;
import org.obnelor.core.definitions.DictionaryProvider;
import org.obnelor.core.definitions.DynamicEnumValue;
import org.obnelor.core.exceptions.RegistryException;
import org.obnelor.core.loaders.RegistryLoader;
import org.obnelor.core.model.entity.ScreenEntityDefinitionImpl;
import org.obnelor.core.model.field.screen.ScreenEnumFieldDefinition;
import org.obnelor.core.registry.EntitiesRegistry;
import org.obnelor.impl.support.loaders.DynamicEnumFieldsLoader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Dynamic enum values read from a database dictionary (H2 in memory) into the entities registry.
 */
@SpringBootTest(classes = { MainframeTsApiApplication.class, DynamicEnumTest.Caller.class })
class DynamicEnumTest {

	@Configuration(proxyBeanMethods = false)
	static class Caller {
		@Bean
		JdbcDictionaryProvider dictionaryProvider() {
			HikariConfig config = new HikariConfig();
			// INIT=RUNSCRIPT runs the classpath SQL script when a connection opens, so the table
			// exists before the first query; the database lives only in memory.
			config.setJdbcUrl("jdbc:h2:mem:dictionary;INIT=RUNSCRIPT FROM 'classpath:dictionary/card-types.sql'");
			return new JdbcDictionaryProvider(config);
		}

		@Bean
		DynamicEnumFieldsLoader dynamicEnumFieldsLoader(DictionaryProvider dictionaryProvider) {
			return new DynamicEnumFieldsLoader(dictionaryProvider);
		}
	}

	/**
	 * A screen entity, as the terminal engine would register it.
	 */
	static class CardScreen {
		/**
		 * The test expects keys taken from the CODE column and display text taken from the
		 * DESCRIPTION column of the CARD_TYPES rows.
		 */
		@DynamicEnum(model = "CARD_TYPES", keyField = "CODE", valueField = "DESCRIPTION")
		private DynamicEnumValue cardType;

		/**
		 * A model the dictionary cannot read, used to show that a failed lookup keeps the field's
		 * known values.
		 */
		@DynamicEnum(model = "NO_SUCH_TABLE", keyField = "CODE", valueField = "DESCRIPTION")
		private DynamicEnumValue status;
	}

	@Autowired
	private EntitiesRegistry entitiesRegistry;

	@Autowired
	private RegistryLoader registryLoader;

	@BeforeEach
	void registerTheScreen() {
		Map<String, DynamicEnumValue> known = Collections.singletonMap("A", new SimpleDynamicEnumValue("A", 0, "status0", "Active"));
		entitiesRegistry.add(new ScreenEntityDefinitionImpl(CardScreen.class.getName(),
				Map.of("cardType", new ScreenEnumFieldDefinition("cardType", "", "", false, Collections.emptyMap()),
						"status", new ScreenEnumFieldDefinition("status", "", "", false, known)),
				Collections.emptyList(), Collections.emptyList()));
	}

	@Test
	void loadsTheRowsOfTheTableIntoTheField() {
		registryLoader.load(entitiesRegistry, Collections.singletonList(getClass().getPackageName()));

		ScreenEnumFieldDefinition cardType = field("cardType");
		assertThat(cardType.getDynamic()).isTrue();
		assertThat(cardType.getType()).isEqualTo("DynamicEnumValue");
		// Three rows give the keys G, P and BG; each value is named after the field plus a running
		// index, from cardType0 to cardType2.
		assertThat(cardType.getDynamicEnumValues()).containsOnlyKeys("G", "P", "BG");
		assertThat(cardType.getDynamicEnumValues().get("BG").getDisplay()).isEqualTo("Business gold");
		assertThat(cardType.getDynamicEnumValues().values()).extracting(DynamicEnumValue::getName)
				.containsExactlyInAnyOrder("cardType0", "cardType1", "cardType2");
	}

	@Test
	void keepsKnownValuesWhenTheDictionaryFailsAndNeedsAProvider() throws Exception {
		registryLoader.load(entitiesRegistry, Collections.singletonList(getClass().getPackageName()));
		// The status field is marked dynamic even though its lookup failed, and it still holds
		// only "A".
		assertThat(field("status").getDynamic()).isTrue();
		assertThat(field("status").getDynamicEnumValues()).containsOnlyKeys("A");

		// Without a provider the loader throws a RegistryException instead of leaving the field
		// unfilled.
		assertThatThrownBy(() -> new DynamicEnumFieldsLoader(null).load(entitiesRegistry,
				CardScreen.class.getDeclaredField("cardType"), CardScreen.class)).isInstanceOf(RegistryException.class)
						.hasMessage("Dictionary provider is not defined in spring context");
	}

	private ScreenEnumFieldDefinition field(String name) {
		// Reads the field back from the registry under the screen's full class name.
		return (ScreenEnumFieldDefinition)entitiesRegistry.get(CardScreen.class.getName()).getFieldDefinitions().get(name);
	}
}
