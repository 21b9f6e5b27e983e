/*
 * Computes an entity's total size: scan finds the entity's definition in the registry by class
 * name, measures each field separately through scanPart and sums the results. scanPart wraps that
 * one field in a one-entry map and runs the direct binder in INPUT_OUTPUT direction with a fresh
 * SizeCollector, which the binder fills.
 */
package org.obnelor.impl.rpc.utils.dynamic.sizeutil

import java.util.HashMap
import java.util.LinkedHashMap

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.model.entity.RpcEntityDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.core.rpc.RpcEntity
import org.obnelor.core.rpc.definitions.RpcFieldScanner
import org.obnelor.impl.rpc.support.binders.RpcDirectBinder

/**
 * Scans object by fields (not entitity parts)
 */
class RpcSizeScanner(private val rpcDirectBinder: RpcDirectBinder<SizeCollector>) : RpcFieldScanner<SizeCollector> {

    override fun scan(rpcEntitiesRegistry: EntitiesRegistry, rpcEntity: RpcEntity): SizeCollector {
        val name = rpcEntity.javaClass.name

        // The cast throws if the registry returns null or an object of another type.
        val rpcEntityDefinition = rpcEntitiesRegistry.get(name) as RpcEntityDefinition
        val result = SizeCollector()
        val fieldDefinitions = rpcEntityDefinition.fieldDefinitions
        for ((_, fieldDefinition) in fieldDefinitions) {
            // Fields measuring 4 and 8 add up to 12.
            result.add(scanPart(rpcEntitiesRegistry, rpcEntity, fieldDefinition).size())
        }
        return result
    }

    override fun scanPart(rpcEntitiesRegistry: EntitiesRegistry, rpcEntity: RpcEntity,
                          rpcFieldDefinition: RpcFieldDefinition): SizeCollector {
        val rpcFieldDefinitionMap = HashMap<String, RpcFieldDefinition>()
        rpcFieldDefinitionMap[rpcFieldDefinition.name] = rpcFieldDefinition
        val sizeCollector = SizeCollector()
        rpcDirectBinder.bind(rpcEntitiesRegistry, rpcFieldDefinitionMap, rpcEntity, LinkedHashMap<String, Any>(),
            sizeCollector, Direction.INPUT_OUTPUT)
        return sizeCollector
    }
}
