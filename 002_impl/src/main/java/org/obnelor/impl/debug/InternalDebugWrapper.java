package org.obnelor.impl.debug;

import javax.validation.constraints.NotNull;

import org.obnelor.impl.debug.impl.FolderInternalDebug;
import org.obnelor.impl.debug.impl.LogInternalDebug;
import org.obnelor.impl.debug.impl.RequestContextInternalDebug;
import org.obnelor.impl.properties.OLDebugProperties;

/**
 * The mode is chosen once in the constructor from the configured internal debug type. Every call
 * after that goes to that one delegate.
 */
public class InternalDebugWrapper implements InternalDebug {

	private final InternalDebug internalDebug;

	public InternalDebugWrapper(OLDebugProperties olDebugProperties) {
		// The switch reads the type on every construction, so the properties must already hold an
		// internal section when the wrapper is built.
		switch (olDebugProperties.getInternal().getType()) {
			case FOLDER:
				this.internalDebug = new FolderInternalDebug(olDebugProperties);
				break;
			case LOG:
				this.internalDebug = new LogInternalDebug(olDebugProperties);
				break;
			case REQUEST_CONTEXT:
				this.internalDebug = new RequestContextInternalDebug();
				break;
			// Any other type, including NONE, falls back to a lambda that reports NONE. Both
			// handlers then return an empty string through the interface defaults.
			default:
				this.internalDebug = () -> InternalDebugType.NONE;
				break;
		}
	}

	@Override
	public String handleRequest(
			final byte[] request,
			@NotNull final String prefix,
			@NotNull final String correlationId) {
		return this.internalDebug.handleRequest(request, prefix, correlationId);
	}

	@Override
	public String handleResponse(
			final byte[] response,
			@NotNull final String prefix,
			@NotNull final String correlationId) {
		return this.internalDebug.handleResponse(response, prefix, correlationId);
	}

	@Override
	public InternalDebugType getType() {
		return this.internalDebug.getType();
	}

}
