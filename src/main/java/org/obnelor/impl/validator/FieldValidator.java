/*
 * A field check. EntityFieldValidator filters validators with the two can methods; when
 * validateValue returns false, it asks getErrorMessage for the text.
 */
package org.obnelor.impl.validator;

import org.obnelor.core.definitions.FieldDefinition;

public interface FieldValidator<F extends FieldDefinition> {

	boolean validateValue(F fieldDef, Object value, boolean defaultValue);

	boolean canValidateValue(Class<?> clazz);

	boolean canValidateFieldDefinition(FieldDefinition fieldDef);

	String getErrorMessage(F fieldDef);
}
