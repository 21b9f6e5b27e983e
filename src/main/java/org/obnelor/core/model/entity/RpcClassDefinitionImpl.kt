package org.obnelor.core.model.entity

import org.obnelor.core.model.field.RpcFieldDefinition

/**
 * A part class of RPC entities.
 */
data class RpcClassDefinitionImpl(
    val name: String,
    override val qualifiedName: String,
    override val displayName: String = "",
    override val originalName: String = "",
    override val additionalAttributes: Map<String, String> = emptyMap(),
    override val fieldDefinitions: Map<String, RpcFieldDefinition> = emptyMap(),
    override val superClassQualifiedName: String? = null
) : RpcClassDefinition
