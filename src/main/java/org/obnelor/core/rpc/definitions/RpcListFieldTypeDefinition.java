package org.obnelor.core.rpc.definitions;

import org.obnelor.core.definitions.FieldTypeDefinition;

/**
 * The type of a list field: its items and their count.
 */
public interface RpcListFieldTypeDefinition extends FieldTypeDefinition {

	Class<?> getItemJavaType();

	FieldTypeDefinition getItemTypeDefinition();

	/**
	 * How many items the list field holds, as the definition states.
	 */
	int getCount();
}
