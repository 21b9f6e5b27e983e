/*
 * Reports the fixed type name "business_entity" for this field type definition; it is Serializable
 * and has no state.
 */
package org.obnelor.impl.business;

import java.io.Serializable;

import org.obnelor.core.contract.definition.BusinessEntityFieldTypeDefinition;

public class SimpleBusinessEntityFieldTypeDefinition implements BusinessEntityFieldTypeDefinition, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTypeName() {
		return "business_entity";
	}

}
