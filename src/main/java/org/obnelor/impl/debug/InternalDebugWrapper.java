/*
 * Picks one debug sink from the configured internal debug type when it is constructed, then
 * forwards every call to that sink unchanged. FOLDER and LOG sinks receive the properties, while
 * REQUEST_CONTEXT needs none. Any other type, including NONE, gets a sink whose handlers keep the
 * interface defaults and return an empty string.
 */
package org.obnelor.impl.debug;

import org.obnelor.impl.debug.impl.FolderInternalDebug;
import org.obnelor.impl.debug.impl.LogInternalDebug;
import org.obnelor.impl.debug.impl.RequestContextInternalDebug;
import org.obnelor.impl.properties.OLDebugProperties;

public class InternalDebugWrapper implements InternalDebug {

	private final InternalDebug internalDebug;

	public InternalDebugWrapper(final OLDebugProperties olDebugProperties) {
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
			default:
				// A lambda is enough here because getType is the interface's only abstract method,
				// so both handlers fall back to the defaults.
				this.internalDebug = () -> InternalDebugType.NONE;
				break;
		}
	}

	/* -----------------------------------------------------------------------
	 *	inherited methods
	--------------------------------------------------------------------------*/

	@Override
	public String handleRequest(final byte[] request, final String prefix, final String correlationId) {
		return this.internalDebug.handleRequest(request, prefix, correlationId);
	}

	@Override
	public String handleResponse(final byte[] response, final String prefix, final String correlationId) {
		return this.internalDebug.handleResponse(response, prefix, correlationId);
	}

	@Override
	public InternalDebugType getType() {
		return internalDebug.getType();
	}


}
