/*
 * Carries a reflected field together with the registry and class it is loaded for.
 */
package org.obnelor.impl.support.loaders

import java.lang.reflect.Field

import org.obnelor.core.registry.EntitiesRegistry

data class EnumFieldFillModel(
    val field: Field,
    val entitiesRegistry: EntitiesRegistry,
    val containingClass: Class<*>,
)
