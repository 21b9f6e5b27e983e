/*
 * Validates string RPC field values against a maximum length, then against an optional regular
 * expression. Either failure throws FieldValidationException. Both checks skip null or empty
 * values, and the project's string-validation flag enables them.
 */
package org.obnelor.impl.rpc.validator;

import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.core.model.field.FieldDefinition;
import org.obnelor.core.model.field.RpcStringFieldDefinition;
import org.obnelor.impl.rpc.properties.OLRpcFieldValidationProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class RpcStringFieldTypeValidation implements RpcFieldValidation.RpcFieldTypeValidation {

	private static final Logger log = LoggerFactory.getLogger(RpcStringFieldTypeValidation.class);

	@Override
	public RpcValidationType getType() {
		return RpcValidationType.STRING;
	}

	@Override
	public boolean validate(FieldDefinition fieldDefinition, Object value) throws FieldValidationException {
		RpcStringFieldDefinition rpcFieldDefinition = (RpcStringFieldDefinition)fieldDefinition;
		// A length of 0 means no limit. Values are measured as String.valueOf text. Example: limit
		// 3 and Integer 1234 give "1234" of length 4, so it throws.
		if (rpcFieldDefinition.getLength() != 0 && value != null && !StringUtils.isEmpty(value)
				&& String.valueOf(value).length() > rpcFieldDefinition.getLength()) {
			log.debug(String.format("Field %s (%s) is too long ", fieldDefinition.getName(), rpcFieldDefinition.getOriginalName()));
			throw new FieldValidationException(String.format("Field %s (%s) is too long ", fieldDefinition.getName(),
					rpcFieldDefinition.getOriginalName()));
		}
		validateFieldRegex(value, fieldDefinition);
		return true;

	}

	private boolean validateFieldRegex(Object value, FieldDefinition fieldDefinition) {
		RpcStringFieldDefinition rpcStringFieldDefinition = (RpcStringFieldDefinition)fieldDefinition;
		String regularExpression = rpcStringFieldDefinition.getRegex();
		// An empty value passes any pattern, even one that an empty string would not match.
		if (StringUtils.isEmpty(value)) {
			return true;
		}
		if (StringUtils.isEmpty(regularExpression)) {
			return true;
		}

		String val = String.valueOf(value);
		// String.matches must match the whole value, not a substring. A malformed pattern throws
		// PatternSyntaxException.
		boolean isMatches = val.matches( formatRegex(regularExpression));
		if (!isMatches) {
			throw new FieldValidationException(String.format("Field %s value does not match regular expression ",
					fieldDefinition.getName()));
		}
		return true;
	}

	private String formatRegex(String regex){
		// Strips delimiting slashes. Example: "/^[a-z]+$/" becomes "^[a-z]+$".
		if (regex.matches("^/.*/$")) {
			return regex.substring(1,  regex.length() - 1);
		}
		return regex;
	}


	@Override
	public boolean isActive(OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties) {
		return projectRpcFieldValidationProperties.getIsActiveStringValidations();
	}

}
