package org.obnelor.core.definitions;

/**
 * The type of a field beyond its Java type (enum, date, boolean, ...).
 */
public interface FieldTypeDefinition {

	/**
	 * A short name per kind; SimpleDynamicEnumFieldTypeDefinition returns "dynamicEnum".
	 */
	String getTypeName();
}
