package org.obnelor.core.definitions;

import java.util.Map;

/**
 * A part of an entity and its fields, keyed by part and field name.
 */
public interface PartEntityDefinition<F extends FieldDefinition> {

	String getPartName();

	/**
	 * Keyed by field name; F lets each back end return its own field type.
	 */
	Map<String, F> getFieldsDefinitions();
}
