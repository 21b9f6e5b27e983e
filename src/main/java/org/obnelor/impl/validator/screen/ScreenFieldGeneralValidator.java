/*
 * Rejects a non-empty value whose string form is longer than the field allows, taking the limit
 * from the declared length or, when that is zero, from the column span.
 */
package org.obnelor.impl.validator.screen;

import org.obnelor.core.annotations.General;
import org.obnelor.core.terminal.definitions.ScreenFieldDefinition;
import org.obnelor.impl.validator.ScreenFieldValidator;
import org.springframework.core.annotation.Order;
import org.springframework.util.StringUtils;

@Order(100)
@General
public class ScreenFieldGeneralValidator extends ScreenFieldValidator {

	@Override
	public boolean validateValue(ScreenFieldDefinition fieldDefinition, Object value, boolean defaultValue) {
		// Spring's isEmpty treats null and "" as empty, so both pass unchecked.
		if (StringUtils.isEmpty(value) == false) {
			int len = fieldDefinition.getLength();
			if (len == 0) {
				// Start column 5, end column 12 gives 7, so "ABCDEFGH" (8 chars) fails.
				len = fieldDefinition.getEndPosition().getColumn() - fieldDefinition.getPosition().getColumn();
			}
			// A zero or negative span leaves no usable limit, so the value passes.
			if (len < 1) {
				return true;
			}
			if (String.valueOf(value).length() > len) {
				return false;
			}
		}

		return true;
	}

	public boolean canValidateValue(Class<?> clazz) {
		// Enums are refused here and left to the enum validator.
		if (Enum.class.isAssignableFrom(clazz)) {
			return false;
		}
		return super.canValidateValue(clazz);
	}

	@Override
	public String getErrorMessage(ScreenFieldDefinition fieldDefinition) {
		return getErrorMessage(fieldDefinition, "value has exceed it length");
	}

}
