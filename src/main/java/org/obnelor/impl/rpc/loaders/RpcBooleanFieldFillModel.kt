package org.obnelor.impl.rpc.loaders

import java.lang.reflect.Field

import org.obnelor.core.annotations.rpc.RpcBooleanField

/**
 * annotation information needed for processing @RpcBooleanField
 */
internal data class RpcBooleanFieldFillModel(val fieldName: String, val annotation: RpcBooleanField, val field: Field)
