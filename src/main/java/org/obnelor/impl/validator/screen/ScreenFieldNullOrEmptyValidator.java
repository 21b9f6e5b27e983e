/*
 * Fails required fields whose value is null or converts to an empty string, unless the value is a
 * default.
 */
package org.obnelor.impl.validator.screen;

import org.obnelor.core.annotations.General;
import org.obnelor.core.terminal.definitions.ScreenFieldDefinition;
import org.obnelor.impl.validator.ScreenFieldValidator;
import org.springframework.core.annotation.Order;
import org.springframework.util.StringUtils;

/**
 * Order -1 sorts ahead of the validators at 100 under Spring ordering.
 */
@Order(-1)
@General
public class ScreenFieldNullOrEmptyValidator extends ScreenFieldValidator {

	public boolean validateValue(ScreenFieldDefinition fieldDefinition, Object value, boolean defaultValue) {
		// Optional fields and default values always pass.
		if (fieldDefinition.isRequired() && !defaultValue) {
			// null is kept as null because String.valueOf would turn it into the non-empty text
			// "null".
			return !StringUtils.isEmpty(value == null ? null : String.valueOf(value));
		}
		return true;
	}

	@Override
	public String getErrorMessage(ScreenFieldDefinition fieldDefinition) {
		return getErrorMessage(fieldDefinition, "value cannot be empty or null");
	}
}
