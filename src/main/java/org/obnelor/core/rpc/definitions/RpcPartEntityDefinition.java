package org.obnelor.core.rpc.definitions;

import java.util.Map;

import org.obnelor.core.definitions.PartEntityDefinition;

/**
 * A part of an RPC entity, with its own fields and inner parts.
 */
public interface RpcPartEntityDefinition extends PartEntityDefinition<RpcFieldDefinition> {

	/**
	 * Parts nested inside this one; each may hold its own, to any depth.
	 */
	Map<String, RpcPartEntityDefinition> getInnerPartsDefinitions();

	String getOriginalName();

	Class<?> getPartClass();

	Map<String, String> getAttributes();
}
