/*
 * Rejects a null value for a required RPC part by throwing an RpcFieldValidationException with the
 * part's original name. Any other value, including an empty one, returns true. isActive reads the
 * project switch for part checks.
 */
package org.obnelor.impl.validator.rpc;

import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.rpc.definitions.SimpleRpcFieldDefinition;
import org.obnelor.impl.properties.OLRpcFieldValidationProperties;
import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.impl.validator.RpcFieldTypeValidation;
import org.obnelor.impl.validator.RpcFieldValidationException;
import org.obnelor.impl.validator.RpcValidationType;

public class RpcPartFieldTypeValidation implements RpcFieldTypeValidation {

	@Override
	public RpcValidationType getType() {
		return RpcValidationType.PART;
	}


	@Override
	public boolean validate(FieldDefinition fieldDefinition, Object value) throws FieldValidationException {
		SimpleRpcFieldDefinition simpleRpcFieldDefinition = (SimpleRpcFieldDefinition) fieldDefinition;
		// Only null fails here, unlike the general checks, which also treat empty text as missing;
		// the exception passes an empty string as the field name.
		if (fieldDefinition.isRequired() && value == null) {
			throw new RpcFieldValidationException("RPC Part " + simpleRpcFieldDefinition.getOriginalName()
					+ " has required = true attribute and thus cannot be null", "", simpleRpcFieldDefinition.getOriginalName());
		}
		return true;
	}

	@Override
	public boolean isActive(OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties) {
		return projectRpcFieldValidationProperties.getIsActivePartValidations();
	}

}
