package org.obnelor.impl.validator.screen;

import org.obnelor.core.annotations.General;
import org.obnelor.core.terminal.definitions.ScreenFieldDefinition;
import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.impl.validator.ScreenFieldValidator;
import org.springframework.core.annotation.Order;
import org.springframework.util.StringUtils;

@Order(100)
@General
public class ScreenFieldRegexValidator extends ScreenFieldValidator {

	public boolean validateValue(ScreenFieldDefinition fieldDefinition, Object value, boolean defaultValue) {
		try {
			String regularExpression = fieldDefinition.getRegularExpression();
			// An empty value or an empty pattern always passes.
			if (!StringUtils.isEmpty(value) && !StringUtils.isEmpty(regularExpression)) {
				String val = String.valueOf(value);
				// String.matches must match the whole value, so "ab" fails against "a".
				boolean isMatches = val.matches(formatRegex(regularExpression));
				if (!isMatches) {
					// The mismatch exception is caught below, so the method returns false after
					// printing the stack trace. An invalid pattern is not caught here and reaches
					// the caller as an error.
					throw new FieldValidationException(String.format("Field %s value does not match regular expression ",
							fieldDefinition.getName()));
				}
			}
			return true;
		} catch (FieldValidationException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String getErrorMessage(ScreenFieldDefinition fieldDefinition) {
		return getErrorMessage(fieldDefinition, "value has not match a regular expression");
	}

	// strips enclosing slashes, e.g. "/abc/" becomes "abc"
	private static String formatRegex(String regex) {
		// A slash is only stripped when it is both the first and the last character. "/" alone
		// stays unchanged.
		if (regex.matches("^/.*/$")) {
			return regex.substring(1, regex.length() - 1);
		} else {
			return regex;
		}
	}

}
