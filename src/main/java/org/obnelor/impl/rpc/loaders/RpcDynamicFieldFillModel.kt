package org.obnelor.impl.rpc.loaders

import org.obnelor.core.model.field.RpcDynamicDefinition
import org.obnelor.core.registry.EntitiesRegistry

/**
 * Annotation information needed for processing @RpcDynamicField
 */
internal data class RpcDynamicFieldFillModel(val javaType: Class<*>,val rpcDynamicFieldDefinition: RpcDynamicDefinition, val entitiesRegistry: EntitiesRegistry)
