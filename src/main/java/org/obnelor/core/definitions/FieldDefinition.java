package org.obnelor.core.definitions;

/**
 * A field of an entity or part, with its type, default value and validation rules.
 */
public interface FieldDefinition {

	String getName();

	Class<?> getJavaType();

	/**
	 * Refines getJavaType with host-side detail such as enum values or numeric bounds.
	 */
	FieldTypeDefinition getFieldTypeDefinition();

	Object getDefaultValue();

	boolean isRequired();

	boolean isKey();

	String getRegularExpression();

	String getInvalidMessage();
}
