package org.obnelor.impl.rpc.definitions;

import org.obnelor.core.definitions.FieldTypeDefinition;

/**
 * The type of an RPC date field: its pattern and locale.
 */
public interface SimpleRpcDateFieldTypeDefinition extends FieldTypeDefinition {

	/**
	 * The pattern and locale are both plain strings, not parsed types.
	 */
	String getPattern();

	String getLocale();
}
