package org.obnelor.core.model.field;

/**
 * The kind of an RPC field. The fields of a non-structural part are bound as if they were
 * declared on its parent.
 */
public interface RpcFieldType {

	/**
	 * Used as a Class value in fieldType; the default, RpcFieldType itself, marks a structural
	 * field.
	 */
	class NonStructural implements RpcFieldType {
	}
}
