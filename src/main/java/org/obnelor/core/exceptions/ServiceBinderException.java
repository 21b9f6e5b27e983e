package org.obnelor.core.exceptions;

import java.util.List;

/**
 * A binding between a service model and an entity failed; it names the fields of the expression.
 */
public class ServiceBinderException extends OpenLegacyRuntimeException {

	private static final long serialVersionUID = 1L;

	public ServiceBinderException(List<String> fieldNames, String expression, String endpoint, Throwable cause) {
		// E.g. fields [a, b], expression x, endpoint y give "Failed to bind expression 'x' to 'y'
		// (fields [a, b])".
		super(String.format("Failed to bind expression '%s' to '%s' (fields %s)", expression, endpoint, fieldNames), cause);
	}
}
