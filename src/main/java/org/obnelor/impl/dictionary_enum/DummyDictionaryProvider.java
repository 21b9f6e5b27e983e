/*
 * Fallback dictionary provider that loads no dynamic enum values: every call logs a warning asking
 * for a real provider bean and returns null.
 */
package org.obnelor.impl.dictionary_enum;

import java.util.Map;

import org.obnelor.core.definitions.DictionaryProvider;
import org.obnelor.core.definitions.DynamicEnumValue;
import org.obnelor.core.model.field.screen.ScreenEnumFieldDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DummyDictionaryProvider implements DictionaryProvider {
	private static final Logger log = LoggerFactory.getLogger(DummyDictionaryProvider.class);

	@Override
	public Map<String, DynamicEnumValue> setDynamicEnumValues(String model, String key, String value, ScreenEnumFieldDefinition enumFieldTypeDefinition) {
		log.warn("Field was defined as Dynamic Enum but using dummy dictionary_enum provider, please set a dictionary_enum provider bean");
		// Callers get null, not an empty map, the same result JdbcDictionaryProvider gives on
		// failure.
		return null;
	}
}
