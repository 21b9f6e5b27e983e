/*
 * Base for validators that apply only to ScreenFieldDefinition instances or their subclasses.
 */
package org.obnelor.impl.validator;

import org.obnelor.core.terminal.definitions.ScreenFieldDefinition;

public abstract class ScreenFieldValidator extends AbstractFieldValidator<ScreenFieldDefinition> {

	@Override
	protected Class<?> getSupportedFieldDefinition() {
		return ScreenFieldDefinition.class;
	}
}
