/*
 * Carries the state of one binding step into a direct binder: the evaluation context, the field
 * definitions, an accessor on the target object, the current field name and value, and the
 * direction. copy() is shallow, so the properties map and the index stack are shared across nested
 * binds.
 */
package org.obnelor.impl.rpc.support.binders

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.registry.EntitiesRegistry
import org.springframework.beans.DirectFieldAccessor
import org.springframework.expression.EvaluationContext

data class RpcBindArgs(val rootContext: EvaluationContext,
		var fieldDefinition: RpcFieldDefinition? = null,
		val entitiesRegistry: EntitiesRegistry,
		val fields: Map<String, RpcFieldDefinition>,
		val fieldAccessor: DirectFieldAccessor,
		val fieldName: String,
		val directBinder: RpcDirectBinder<*>,
		val properties: MutableMap<String, Any?>,
		val indexes: MutableList<Int>,
		/** this value is set during binding <u>before</u> the direct binder is element */
		var value: Any? = null,
		var effectiveDirection: Direction) {

	@Suppress("UNCHECKED_CAST")
	fun <T> directBinder(): RpcDirectBinder<T> {
		// The cast is unchecked because of erasure, so a wrong T fails only later, where the
		// binder uses a value.
		return directBinder as RpcDirectBinder<T>;
	}

}
