package org.obnelor.impl.rpc.definitions;

/**
 * Lets a connector decide which Java types it maps as primitives rather than compound structures.
 */
public interface ConnectorPrimitives {

	/**
	 * Tells whether the given type is treated as a primitive type.
	 * 
	 * @param type
	 * @return 'true' for primitives, 'false' for complex/compound types
	 */
	boolean isPrimitive(Class<?> type);
}
