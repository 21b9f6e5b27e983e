package org.obnelor.core.rpc.definitions;

import org.obnelor.core.annotations.rpc.Direction;
import org.obnelor.core.definitions.FieldDefinition;

/**
 * A field of an RPC entity or part as the host sees it.
 */
public interface RpcFieldDefinition extends FieldDefinition {

	String getShortName();

	String getOriginalName();

	Direction getDirection();

	int getLength();
}
