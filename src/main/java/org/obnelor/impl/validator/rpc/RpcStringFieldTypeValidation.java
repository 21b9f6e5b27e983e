/*
 * Rejects a string field value longer than the field's declared length by throwing a
 * FieldValidationException that names the field and its original name. Empty values, and fields
 * whose length is 0, are not checked. isActive reads the project switch for string checks.
 */
package org.obnelor.impl.validator.rpc;

import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.rpc.definitions.SimpleRpcFieldDefinition;
import org.obnelor.impl.properties.OLRpcFieldValidationProperties;
import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.impl.validator.RpcFieldTypeValidation;
import org.obnelor.impl.validator.RpcValidationType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class RpcStringFieldTypeValidation implements RpcFieldTypeValidation {

	private static final Logger log = LoggerFactory.getLogger(RpcStringFieldTypeValidation.class);

	@Override
	public RpcValidationType getType() {
		return RpcValidationType.STRING;
	}

	@Override
	public boolean validate(FieldDefinition fieldDefinition, Object value) throws FieldValidationException {

		SimpleRpcFieldDefinition rpcFieldDefinition = (SimpleRpcFieldDefinition)fieldDefinition;

		// if length is not set (default = 0) then don't validate
		if (rpcFieldDefinition.getLength() != 0 && !StringUtils.isEmpty(value)) {
			// A non-empty value must be a String, or the cast throws ClassCastException; with
			// length 5, "abcde" passes and "abcdef" throws.
			if (((String)value).length() > rpcFieldDefinition.getLength()) {
				// The same message is logged at debug level before it is thrown.
				log.debug(String.format("Field %s (%s) is too long ", fieldDefinition.getName(), rpcFieldDefinition.getOriginalName()));
				throw new FieldValidationException(String.format("Field %s (%s) is too long ", fieldDefinition.getName(),
						rpcFieldDefinition.getOriginalName()));

			}
		}

		// Only the length limit is checked here; the content of the value is not.
		return true;
	}

	@Override
	public boolean isActive(OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties) {
		return projectRpcFieldValidationProperties.getIsActiveStringValidations();
	}

}
