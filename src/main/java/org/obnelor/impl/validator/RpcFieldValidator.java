/*
 * Base for validators that apply only to RpcFieldDefinition instances or their subclasses.
 */
package org.obnelor.impl.validator;

import org.obnelor.core.rpc.definitions.RpcFieldDefinition;

public abstract class RpcFieldValidator extends AbstractFieldValidator<RpcFieldDefinition> {

	@Override
	protected Class<?> getSupportedFieldDefinition() {
		return RpcFieldDefinition.class;
	}
}
