package org.obnelor.core.rpc.definitions;

import org.obnelor.core.annotations.rpc.Direction;
import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.definitions.FieldTypeDefinition;

/**
 * A field of an RPC entity or part as the host sees it.
 */
public interface RpcFieldDefinition extends FieldDefinition {

	String getShortName();

	String getFullName();

	String getOriginalName();

	@Override
	String getDefaultValue();

	String getNullValue();

	Class<?> getLegacyType();

	Direction getDirection();

	int getCount();

	int getLength();

	Class<?> getType();

	boolean isReversed();

	void setJavaType(Class<?> javaType);

	void setFieldTypeDefinition(FieldTypeDefinition fieldTypeDefinition);

	void setCount(int count);
}
