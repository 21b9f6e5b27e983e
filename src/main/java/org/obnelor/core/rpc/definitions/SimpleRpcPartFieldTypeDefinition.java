package org.obnelor.core.rpc.definitions;

import org.obnelor.core.definitions.FieldTypeDefinition;

/**
 * The type of a field that holds a part.
 */
public interface SimpleRpcPartFieldTypeDefinition extends FieldTypeDefinition {
}
