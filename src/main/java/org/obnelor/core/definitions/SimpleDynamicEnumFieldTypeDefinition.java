package org.obnelor.core.definitions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dynamic enum type; the dictionary provider fills its values in reading order.
 */
public class SimpleDynamicEnumFieldTypeDefinition implements DynamicEnumFieldTypeDefinition {

	private String enumName;
	/**
	 * LinkedHashMap keeps values in the order they were put; the field is final, so only its
	 * contents change.
	 */
	private final Map<String, DynamicEnumValue> values = new LinkedHashMap<>();

	@Override
	public String getTypeName() {
		return "dynamicEnum";
	}

	@Override
	public String getEnumName() {
		return enumName;
	}

	public void setEnumName(String enumName) {
		this.enumName = enumName;
	}

	@Override
	public Map<String, DynamicEnumValue> getValues() {
		// Returns the live map, not a copy: callers fill it in place.
		return values;
	}
}
