package org.obnelor.core;

import java.util.Map;

import org.obnelor.core.definitions.FieldDefinition;

/**
 * An entity of a back end and its fields, keyed by field name.
 */
public interface EntityDefinition<F extends FieldDefinition> {

	String getEntityName();

	/**
	 * Keyed by field name, so each name maps to one definition.
	 */
	Map<String, F> getFieldsDefinitions();
}
