package org.obnelor.impl.rpc.loaders

import java.lang.reflect.Field

import org.obnelor.core.registry.EntitiesRegistry

/**
 * Pairs an entities registry with a reflected field as one immutable value.
 */
data class RpcFieldFillModel(
    val entitiesRegistry: EntitiesRegistry,
    val field: Field
)
