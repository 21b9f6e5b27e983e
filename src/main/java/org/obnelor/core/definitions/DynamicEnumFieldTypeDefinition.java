package org.obnelor.core.definitions;

import java.util.Map;

/**
 * An enum whose values are read at load time, keyed by their value.
 */
public interface DynamicEnumFieldTypeDefinition extends FieldTypeDefinition {

	String getEnumName();

	/**
	 * SimpleDynamicEnumFieldTypeDefinition hands back its live map, kept in insertion order.
	 */
	Map<String, DynamicEnumValue> getValues();
}
