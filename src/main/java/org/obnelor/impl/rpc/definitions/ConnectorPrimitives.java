package org.obnelor.impl.rpc.definitions;

/**
 * Contract for connector implementations that decide whether a named parameter type is handled as
 * a primitive.
 */
public interface ConnectorPrimitives {

	/**
	 * Method to verify if a parameter is primitive type
	 * @param parameter
	 * @return true if the parameter is primitive and returns false if not 
	 */
	boolean isPrimitive(String parameter);
}
