package org.obnelor.impl.support;

import java.io.Serializable;

import org.obnelor.core.SessionPropertiesProvider;

/**
 * Provides new sessions with no properties of their own.
 */
public class SimpleSessionPropertiesProvider implements SessionPropertiesProvider, Serializable {

	/**
	 * Fixed, so serialized instances stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
}
