package org.obnelor.core.definitions;

/**
 * The type of a numeric field and its allowed range; a null bound is open.
 */
public interface SimpleNumericFieldTypeDefinition extends FieldTypeDefinition {

	/**
	 * Object, not Number, so callers must check the type before comparing.
	 */
	Object getMinimumValue();

	Object getMaximumValue();
}
