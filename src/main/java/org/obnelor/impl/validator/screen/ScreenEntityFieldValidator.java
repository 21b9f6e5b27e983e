/*
 * Screen-specific binding of the generic entity field validator to ScreenFieldDefinition and
 * ScreenFieldValidator, with a non-deep mode and a registry bean name derived from the inherited
 * orchestratedKey.
 */
package org.obnelor.impl.validator.screen;

import org.obnelor.core.modules.SessionModule;
import org.obnelor.core.terminal.definitions.ScreenFieldDefinition;
import org.obnelor.impl.validator.EntityFieldValidator;
import org.obnelor.impl.validator.ScreenFieldValidator;
import org.springframework.core.annotation.Order;

@Order(100)
public class ScreenEntityFieldValidator extends EntityFieldValidator<ScreenFieldDefinition, ScreenFieldValidator>
		implements SessionModule {

	/**
	 * The class declares no state of its own, so destroy has nothing to release.
	 */
	public void destroy() {

	}

	@Override
	protected boolean isDeep() {
		return false;
	}

	@Override
	protected Class<ScreenFieldValidator> getValidatorsClass() {
		return ScreenFieldValidator.class;
	}

	@Override
	protected String getEntityRegistryBeanName() {
		// With key "demo" this gives "demoScreensEntitiesRegistry"; a null key returns null
		// instead of "nullScreensEntitiesRegistry".
		return orchestratedKey == null ? null : orchestratedKey + "ScreensEntitiesRegistry";
	}

}
