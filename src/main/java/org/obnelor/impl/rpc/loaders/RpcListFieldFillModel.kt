/*
 * Holds the registry, @RpcList annotation, list element class and reflected field that
 * RpcListAnnotationLoader.fill needs to build a collection definition.
 */
package org.obnelor.impl.rpc.loaders

import java.lang.reflect.Field

import org.obnelor.core.annotations.rpc.RpcList
import org.obnelor.core.registry.EntitiesRegistry

data class RpcListFieldFillModel(val entitiesRegistry: EntitiesRegistry,
                                 val fieldAnnotation: RpcList,
                                 val listType: Class<*>,
                                 val field: Field)
