/*
 * Runs two checks on any field value, in order: a required field must not be null or render as
 * empty text, then a non-empty value must wholly match the field's regular expression. Failures
 * surface as exceptions, and validate returns true otherwise. getType marks the check as ALL, and
 * isActive reads the project switch for general checks.
 */
package org.obnelor.impl.validator.rpc;

import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.rpc.definitions.SimpleRpcFieldDefinition;
import org.obnelor.impl.properties.OLRpcFieldValidationProperties;
import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.impl.validator.RpcFieldTypeValidation;
import org.obnelor.impl.validator.RpcFieldValidationException;
import org.obnelor.impl.validator.RpcValidationType;
import org.springframework.util.StringUtils;

public class RpcFieldGeneralValidations implements RpcFieldTypeValidation {

	@Override
	public RpcValidationType getType() {
		return RpcValidationType.ALL;
	}

	@Override
	public boolean validate(FieldDefinition fieldDefinition, Object value) {
		// The catch only rethrows, so an exception from either check reaches the caller unchanged.
		try {
			validateNullOrEmpty(value, fieldDefinition);
			validateFieldRegex(value, fieldDefinition);
			return true;
		} catch (FieldValidationException e) {
			throw e;
		}
	}

	public void validateNullOrEmpty(Object value, FieldDefinition fieldDefinition) {
		SimpleRpcFieldDefinition rpcFieldDefinition = (SimpleRpcFieldDefinition)fieldDefinition;
		// A value counts as empty when it is null or when String.valueOf gives "", so a required 0
		// passes but a required "" throws.
		if (fieldDefinition.isRequired() && StringUtils.isEmpty(value == null ? null : String.valueOf(value))) {
			throw new RpcFieldValidationException("Field " + rpcFieldDefinition.getName() + " value cannot be null or empty",
					rpcFieldDefinition.getName(), rpcFieldDefinition.getOriginalName());
		}
	}

	public boolean validateFieldRegex(Object value, FieldDefinition fieldDefinition) {
		String regularExpression = fieldDefinition.getRegularExpression();

		if (!(StringUtils.isEmpty(value)) && !StringUtils.isEmpty(regularExpression)) {
			String val = String.valueOf(value);

			// String.matches needs the whole text to match; with the definition "/[0-9]+/" the
			// pattern becomes "[0-9]+", and "12a" is rejected.
			boolean isMatches = val.matches(formatRegex(regularExpression));

			if (!isMatches) {
				throw new FieldValidationException(String.format("Field %s value does not match regular expression ",
						fieldDefinition.getName()));
			}

		}
		return true;
	}

	private String formatRegex(String regex) {

		if (regex.matches("^/.*/$")) {
			return regex.substring(1, regex.length() - 1);
		}

		return regex;

	}

	@Override
	public boolean isActive(OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties) {
		return projectRpcFieldValidationProperties.getIsActiveGeneralValidations();
	}

}
