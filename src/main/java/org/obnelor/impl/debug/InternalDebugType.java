/*
 * Chooses which debug sink the wrapper builds; NONE gets a no-op sink.
 */
package org.obnelor.impl.debug;

public enum InternalDebugType {
	NONE, FOLDER, LOG, REQUEST_CONTEXT
}
