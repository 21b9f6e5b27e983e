package org.obnelor.core.layout;

import java.util.List;

import org.obnelor.core.definitions.FieldDefinition;

/**
 * A row of a page part and the fields it shows.
 */
public interface PagePartRowDefinition {

	/**
	 * Uses the FieldDefinition of core.definitions, not the one in model.field.
	 */
	List<FieldDefinition> getFields();
}
