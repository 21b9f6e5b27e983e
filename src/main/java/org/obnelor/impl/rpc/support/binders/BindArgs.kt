/*
 * Groups the entity class, field definition and name, output builder, list matcher and properties
 * into one argument.
 */
package org.obnelor.impl.rpc.support.binders

import java.util.regex.Matcher
import org.obnelor.core.model.field.RpcFieldDefinition

data class BindArgs(val entityClass: Class<*>, val fieldDefinition: RpcFieldDefinition, val fieldName: String,
		val builder: StringBuilder, val listMatcher: Matcher, val properties: Map<String, Any>)
