package org.obnelor.core.definitions;

/**
 * One value of an enum whose values are read at run time.
 */
public interface DynamicEnumValue {

	/**
	 * This is the key under which DynamicEnumFieldTypeDefinition stores the value.
	 */
	String getValue();

	String getName();

	String getDisplay();
}
