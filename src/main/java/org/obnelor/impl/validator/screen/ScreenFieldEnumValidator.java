/*
 * Extends the length check to enums implementing EnumGetValue by applying it to each constant's
 * getValue result instead of the enum itself.
 */
package org.obnelor.impl.validator.screen;

import org.apache.commons.lang3.ClassUtils;
import org.obnelor.core.annotations.General;
import org.obnelor.core.definitions.EnumGetValue;
import org.obnelor.core.terminal.definitions.ScreenFieldDefinition;
import org.springframework.core.annotation.Order;

@Order(100)
@General
public class ScreenFieldEnumValidator extends ScreenFieldGeneralValidator {

	@Override
	public boolean canValidateValue(Class<?> clazz) {
		// getAllInterfaces also walks superclasses, and this override drops the parent's enum
		// exclusion, so such enums are accepted here.
		return ClassUtils.getAllInterfaces(clazz).contains(EnumGetValue.class);
	}

	@Override
	public boolean validateValue(ScreenFieldDefinition fieldDefinition, Object value, boolean defaultValue) {
		if (value instanceof EnumGetValue) {
			// The length limit is measured on getValue's result; an empty or null result passes.
			return super.validateValue(fieldDefinition, (((EnumGetValue)value).getValue()), defaultValue);
		} else {
			// Any other value, including null, passes.
			return true;
		}
	}

}
