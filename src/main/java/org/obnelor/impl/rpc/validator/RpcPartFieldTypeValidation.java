/*
 * Rejects a null value for an RPC part whose definition is marked required. Every other case
 * returns true, and the project's part-validation flag enables the check.
 */
package org.obnelor.impl.rpc.validator;

import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.core.model.field.FieldDefinition;
import org.obnelor.core.model.field.RpcFieldDefinition;
import org.obnelor.impl.rpc.properties.OLRpcFieldValidationProperties;

public class RpcPartFieldTypeValidation implements RpcFieldValidation.RpcFieldTypeValidation {

	@Override
	public RpcValidationType getType() {
		return RpcValidationType.PART;
	}

	@Override
	public boolean validate(FieldDefinition fieldDefinition, Object value) throws FieldValidationException {
		// The cast is needed only for getOriginalName and throws ClassCastException for other
		// definition types.
		RpcFieldDefinition simpleRpcFieldDefinition = (RpcFieldDefinition)fieldDefinition;
		if (fieldDefinition.getRequired()){
			if (value == null){
				// Only null counts as missing, so an empty value passes. The field name argument
				// is an empty string, so only the original name identifies the part.
				throw new RpcFieldValidationException(
						"RPC Part "+simpleRpcFieldDefinition.getOriginalName()+" has required = true attribute and thus cannot be null",
						"",
						simpleRpcFieldDefinition.getOriginalName());
			}
		}
		return true;
	}
	@Override
	public boolean isActive(OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties)  {
		return projectRpcFieldValidationProperties.getIsActivePartValidations();
	}

}
