/*
 * Concrete Registry whose behaviour all comes from AbstractSessionRegistryModule; it adds only a
 * serial version.
 */
package org.obnelor.impl.modules.registry;

import org.obnelor.core.modules.registry.Registry;

public class DefaultSessionRegistryModule extends AbstractSessionRegistryModule implements Registry {

	private static final long serialVersionUID = 1L;

}
