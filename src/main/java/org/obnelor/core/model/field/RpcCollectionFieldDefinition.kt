package org.obnelor.core.model.field

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.model.legacy.type.NoneLegacyType

/**
 * A list field; element describes each of its items.
 */
data class RpcCollectionFieldDefinition(
    override val name: String,
    override val javaType: String = List::class.java.name,
    val element: RpcFieldDefinition,
    override val originalName: String = "",
    override val displayName: String = "",
    override val fieldType: Class<out RpcFieldType> = RpcFieldType::class.java,
    override val direction: Direction = Direction.INPUT_OUTPUT,
    override val required: Boolean = false,
    override val length: Int = 0,
    override val key: Boolean = false,
    override val additionalAttributes: Map<String, String> = emptyMap(),
    override val defaultValue: String? = null,
    override val nullValue: String = "",
    override val legacyType: Class<*> = NoneLegacyType::class.java,
    override val dynamicDefinition: RpcDynamicDefinition? = null,
    override val count: Int = 0
) : RpcFieldDefinition, CollectionFieldDefinition
