/*
 * Describes a field type whose type name is the fixed string "Binary", with a capital letter.
 */
package org.obnelor.impl.definitions.support;

import java.io.Serializable;

import org.obnelor.core.definitions.FieldTypeDefinition;

public class BinaryFieldTypeDefinition implements FieldTypeDefinition, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTypeName() {
		return "Binary";
	}

}
