/*
 * Holds the annotation, name and reflective field that the numeric loader needs.
 */
package org.obnelor.impl.rpc.loaders

import java.lang.reflect.Field

import org.obnelor.core.annotations.rpc.RpcNumericField

data class RpcNumericFieldFillModel(
	val fieldAnnotation: RpcNumericField,
	val fieldName: String,
	val field: Field
)
