package org.obnelor.core.model.entity

import org.obnelor.core.model.field.RpcFieldDefinition

/**
 * An RPC entity class as the loaders build it.
 */
data class RpcEntityDefinitionImpl(
    val name: String,
    override val qualifiedName: String,
    override val displayName: String = "",
    override val originalName: String = "",
    override val fieldDefinitions: Map<String, RpcFieldDefinition> = emptyMap(),
    override val actionDefinitions: List<RpcActionDefinition> = emptyList(),
    override val keyFieldsNames: List<String> = emptyList(),
    override val superClassQualifiedName: String? = null,
    override val additionalAttributes: Map<String, String> = emptyMap()
) : RpcEntityDefinition
