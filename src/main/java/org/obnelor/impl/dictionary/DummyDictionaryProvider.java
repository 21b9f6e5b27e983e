package org.obnelor.impl.dictionary;

import java.util.Map;

import org.obnelor.core.definitions.DictionaryProvider;
import org.obnelor.core.definitions.DynamicEnumValue;
import org.obnelor.core.model.field.screen.ScreenEnumFieldDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A DictionaryProvider implementation that is used when the DictionaryProvider isn't configured and we use it as the default
 * implementation
 */
public class DummyDictionaryProvider implements DictionaryProvider {

	private static final Logger log = LoggerFactory.getLogger(DummyDictionaryProvider.class);

	/**
	 * Leaves the enum's values untouched and only warns, so the field has no dynamic values until
	 * a real provider bean is set.
	 */
	@Override
	public Map<String, DynamicEnumValue> setDynamicEnumValues(String model, String key, String value,
			ScreenEnumFieldDefinition enumFieldTypeDefinition) {
		log.warn("Field was defined as Dynamic Enum but using dummy dictionary provider, please set a dictionary provider bean");
		return null;
	}

}
