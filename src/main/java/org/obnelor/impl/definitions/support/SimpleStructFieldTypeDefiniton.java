/*
 * Describes a field type whose type name is the fixed lowercase string "struct"; it keeps no
 * state.
 */
package org.obnelor.impl.definitions.support;

import java.io.Serializable;

import org.obnelor.core.definitions.FieldTypeDefinition;

public class SimpleStructFieldTypeDefiniton implements FieldTypeDefinition, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTypeName() {
		return "struct";
	}

}
