/*
 * Checks that a non-empty date field value is text that parses with the pattern and locale held by
 * the field's SimpleRpcDateFieldTypeDefinition. Text that fails to parse raises an
 * RpcFieldValidationException naming the pattern. A value of another type yields false instead of
 * an exception. getType links the check to the DATE kind, and isActive reads the project switch
 * for date checks.
 */
package org.obnelor.impl.validator.rpc;

import java.util.Date;
import java.util.Locale;

import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.rpc.definitions.SimpleRpcFieldDefinition;
import org.obnelor.impl.properties.OLRpcFieldValidationProperties;
import org.obnelor.impl.rpc.definitions.SimpleRpcDateFieldTypeDefinition;
import org.obnelor.impl.rpc.support.binders.OpenLegacyDateFormatter;
import org.obnelor.impl.validator.RpcFieldTypeValidation;
import org.obnelor.impl.validator.RpcFieldValidationException;
import org.obnelor.impl.validator.RpcValidationType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class RpcDateFieldTypeValidation implements RpcFieldTypeValidation {

	private static final Logger log = LoggerFactory.getLogger(RpcDateFieldTypeValidation.class);

	@Override
	public RpcValidationType getType() {
		return RpcValidationType.DATE;
	}

	@Override
	public boolean validate(FieldDefinition fieldDefinition, Object value) {
		// The field type definition must be a SimpleRpcDateFieldTypeDefinition; it supplies the
		// pattern and the locale string passed to new Locale.
		SimpleRpcDateFieldTypeDefinition typeDefinition = (SimpleRpcDateFieldTypeDefinition)fieldDefinition.getFieldTypeDefinition();

		if (!(StringUtils.isEmpty(value))) {
			try {

				// The cast assumes a non-empty value is a String; any other type fails the cast
				// and is caught, returning false. Text that does not fit the pattern is rejected.
				new OpenLegacyDateFormatter(typeDefinition.getPattern(), new Locale(typeDefinition.getLocale())).parse((String)value);

			} catch (Exception e) {
				log.debug(e.getMessage());
				if (value instanceof String) {
					throw new RpcFieldValidationException("field " + fieldDefinition.getName() + " value does not match pattern "
							+ typeDefinition.getPattern(), fieldDefinition.getName(),
							((SimpleRpcFieldDefinition)fieldDefinition).getOriginalName(), e);
				}
				// Only non-String values, such as a Date, reach this line, because they fail the
				// String cast above.
				return false;
			}

		} else {
			try {

				// Null or empty values arrive here; an empty String fails the Date cast and so
				// returns false.
				new OpenLegacyDateFormatter(typeDefinition.getPattern(), new Locale(typeDefinition.getLocale())).format((Date)value);

			} catch (Exception e) {

				return false;
			}
		}

		return true;
	}

	@Override
	public boolean isActive(OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties) {
		return projectRpcFieldValidationProperties.getIsActiveDateValidations();
	}

}
