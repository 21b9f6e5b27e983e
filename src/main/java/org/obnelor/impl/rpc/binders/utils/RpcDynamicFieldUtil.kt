/*
 * Applies a field's dynamic definition for one action stage by evaluating SpEL expressions against
 * a context the caller supplies. The expressions decide whether the field is present and what its
 * length and legacy type become, and for collections also its count. updateFieldDefinitions checks
 * the stage, then the condition, then derives length and legacy type, and copies the definition by
 * its concrete type. The single parser lives in the companion object and is shared by all
 * instances.
 */
package org.obnelor.impl.rpc.binders.utils

import org.obnelor.core.exceptions.OpenLegacyRuntimeException
import org.obnelor.core.model.field.RpcActionStage
import org.obnelor.core.model.field.RpcBooleanFieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcDynamicDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.field.RpcPartFieldDefinition
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.model.legacy.type.NoneLegacyType
import org.springframework.expression.EvaluationContext
import org.springframework.expression.spel.standard.SpelExpressionParser

class RpcDynamicFieldUtil {

	companion object {
		private val parser = SpelExpressionParser()
	}

	// "$XX$" marks an unset expression, which counts as true
	private fun whenIsTrue(rpcDynamicDefinition: RpcDynamicDefinition, context: EvaluationContext): Boolean {
		return if (rpcDynamicDefinition.condition == "\$XX\$") {
			true
		} else {
			// The expression must yield a Boolean; any other result, including null, makes the
			// cast throw.
			parser.parseExpression(rpcDynamicDefinition.condition).getValue(context) as Boolean
		}
	}

	fun updateFieldDefinitions(
		fieldDefinition: RpcFieldDefinition,
		rpcActionStage: RpcActionStage,
		rootContext: EvaluationContext
	): RpcFieldDefinition? {
		// With no dynamic definition there is nothing to evaluate, so the field is returned
		// unchanged.
		val rpcDynamicDefinitions = fieldDefinition.dynamicDefinition ?: return fieldDefinition

		if (isNotEffectiveStage(rpcDynamicDefinitions.effectiveActionStage, rpcActionStage)) {
			return fieldDefinition
		}
		// Evaluate the condition with rootContext; if true, evaluate the length and legacy type
		if (!whenIsTrue(rpcDynamicDefinitions, rootContext)) {
			// Null tells the caller that the field is absent for this call.
			return null
		}
		// The same marker keeps the static length; otherwise the expression must produce an Int.
		val length =  if (rpcDynamicDefinitions.length != "\$XX\$")
			parser.parseExpression(rpcDynamicDefinitions.length).getValue(rootContext) as Int else fieldDefinition.length
		// NoneLegacyType works as an unset value, so the field keeps its own legacy type.
		val legacyType = if (NoneLegacyType::class.java == rpcDynamicDefinitions.legacyType) {
			fieldDefinition.legacyType
		} else
			rpcDynamicDefinitions.legacyType

		// Each branch calls copy on its own data class. Any other subtype throws.
		return when (fieldDefinition) {
			is RpcStringFieldDefinition -> {
				fieldDefinition.copy(length = length, legacyType = legacyType,)
			}
			is RpcBooleanFieldDefinition -> {
				fieldDefinition.copy(length = length, legacyType = legacyType,)
			}
			is RpcPartFieldDefinition -> {
				fieldDefinition.copy(length = length, legacyType = legacyType,)
			}
			is RpcNumberFieldDefinition -> {
				fieldDefinition.copy(length = length, legacyType = legacyType,)
			}
			is RpcCollectionFieldDefinition -> {
				copyAndEvaluateCount(fieldDefinition, rpcDynamicDefinitions, rootContext, length, legacyType)
			}
			else -> throw OpenLegacyRuntimeException()
		}
	}

	private fun copyAndEvaluateCount(
		fieldDefinition: RpcCollectionFieldDefinition,
		rpcDynamicDefinition: RpcDynamicDefinition,
		rootContext: EvaluationContext,
		length: Int,
		legacyType: Class<*>
	): RpcCollectionFieldDefinition {
		val count =  if (rpcDynamicDefinition.count != "\$XX\$")
			parser.parseExpression(rpcDynamicDefinition.count).getValue(rootContext) as Int else fieldDefinition.count
		return fieldDefinition.copy(
			length = length, legacyType = legacyType, count = count
		)
	}

	/**
	 * Returns true when the dynamic definition is to be skipped. NONE is always skipped and BOTH
	 * never is. Any other stage applies only when it equals the current stage, so a field stage
	 * equal to the current stage returns false and evaluation continues.
	 */
	private fun isNotEffectiveStage(fieldStage: RpcActionStage, currentStage: RpcActionStage): Boolean {
		return when (fieldStage) {
			RpcActionStage.NONE -> true
			RpcActionStage.BOTH -> false
			else -> currentStage != fieldStage
		}
	}


}
