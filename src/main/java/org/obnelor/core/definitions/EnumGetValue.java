package org.obnelor.core.definitions;

/**
 * An enum whose constants carry the value the host uses.
 */
public interface EnumGetValue {

	/**
	 * Object, not String: the host value may be of any type.
	 */
	Object getValue();
}
