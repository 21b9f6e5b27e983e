/*
 * One RPC field check. DefaultRpcFieldValidation buckets implementations by getType and isActive,
 * ignores validate's result and reacts only to a thrown FieldValidationException.
 */
package org.obnelor.impl.validator;

import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.impl.properties.OLRpcFieldValidationProperties;

public interface RpcFieldTypeValidation {
	RpcValidationType getType();

	boolean validate(FieldDefinition fieldDefinition, Object value) throws FieldValidationException;

	boolean isActive(OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectProperties);
}
