/*
 * Lombok generates getters, setters, a builder whose toBuilder copies current values, and a
 * package-private constructor over all six fields, so code outside the package creates instances
 * through the builder.
 */
package org.obnelor.impl.rpc.utils.dynamic;

import java.util.Map;
import java.util.regex.Matcher;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.obnelor.core.rpc.definitions.RpcFieldDefinition;

@Getter
@Setter
@Builder(toBuilder = true)
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class BindArgs {
	private Class entityClass;
	private RpcFieldDefinition fieldDefinition;
	private String fieldName;
	private StringBuilder builder;
	private Matcher listMatcher;
	private Map<String, Object> properties;
}
