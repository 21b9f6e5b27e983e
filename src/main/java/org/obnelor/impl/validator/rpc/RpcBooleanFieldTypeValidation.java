/*
 * Accepts a field value when it is null, empty, already a Boolean, or text reading true or false
 * in any letter case. Other text is rejected by throwing an RpcFieldValidationException that names
 * the field. getType links the check to the BOOLEAN kind, and isActive reads the project switch
 * for boolean checks.
 */
package org.obnelor.impl.validator.rpc;

import org.apache.commons.lang3.BooleanUtils;
import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.rpc.definitions.SimpleRpcFieldDefinition;
import org.obnelor.impl.properties.OLRpcFieldValidationProperties;
import org.obnelor.impl.validator.RpcFieldTypeValidation;
import org.obnelor.impl.validator.RpcFieldValidationException;
import org.obnelor.impl.validator.RpcValidationType;
import org.springframework.util.StringUtils;

public class RpcBooleanFieldTypeValidation implements RpcFieldTypeValidation {

	@Override
	public RpcValidationType getType() {
		return RpcValidationType.BOOLEAN;
	}

	@Override
	public boolean validate(FieldDefinition fieldDefinition, Object value) {
		// The cast runs before any check, so a definition that is not a SimpleRpcFieldDefinition
		// fails with ClassCastException even for empty values.
		SimpleRpcFieldDefinition rpcFieldDefinition = (SimpleRpcFieldDefinition)fieldDefinition;

		// Text is parsed as "true" or "false" in any case; any other non-empty text fails the
		// parse and is rejected.
		if (!(StringUtils.isEmpty(value)) && !(value instanceof Boolean)) {
			try {
				BooleanUtils.toBoolean(String.valueOf(value).toLowerCase(), "true", "false");
			} catch (Exception e) {

				throw new RpcFieldValidationException("field " + rpcFieldDefinition.getName()
						+ " value must be true or false", rpcFieldDefinition.getName(),
						rpcFieldDefinition.getOriginalName(), e);
			}

			// Both branches return true, so a value is rejected only by the thrown exception; for
			// example "TRUE" passes while "yes" throws.
			return true;
		} else {
			return true;
		}

	}

	@Override
	public boolean isActive(OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties) {

		return projectRpcFieldValidationProperties.getIsActiveBooleanValidations();
	}

}
