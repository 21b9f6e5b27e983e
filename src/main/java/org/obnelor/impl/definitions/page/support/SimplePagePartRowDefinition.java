/*
 * Holds one layout row as a list of field definitions; callers read and fill it through the
 * returned list.
 */
package org.obnelor.impl.definitions.page.support;

import java.util.ArrayList;
import java.util.List;

import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.layout.PagePartRowDefinition;

public class SimplePagePartRowDefinition implements PagePartRowDefinition {

	private List<FieldDefinition> fields = new ArrayList<FieldDefinition>();

	@Override
	public List<FieldDefinition> getFields() {

		return fields;
	}
}
