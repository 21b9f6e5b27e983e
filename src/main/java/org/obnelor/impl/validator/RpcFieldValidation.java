/*
 * Single entry point for checking one RPC field value against its definition.
 */
package org.obnelor.impl.validator;

import org.obnelor.core.definitions.FieldDefinition;

public interface RpcFieldValidation {
	boolean validateField(FieldDefinition fieldDefinition, Object value);
}
