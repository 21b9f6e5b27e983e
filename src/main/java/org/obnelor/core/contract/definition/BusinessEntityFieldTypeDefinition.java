package org.obnelor.core.contract.definition;

import org.obnelor.core.definitions.FieldTypeDefinition;

/**
 * The type of a field that holds a business entity.
 */
public interface BusinessEntityFieldTypeDefinition extends FieldTypeDefinition {
}
