package org.obnelor.core.model.entity

/**
 * An RPC entity class and its actions.
 */
interface RpcEntityDefinition : EntityDefinition, RpcClassDefinition {
    /**
     * Narrowed to RpcActionDefinition so alias and programPath can be read without casting.
     */
    override val actionDefinitions: List<RpcActionDefinition>
}
