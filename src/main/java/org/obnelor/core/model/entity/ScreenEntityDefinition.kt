package org.obnelor.core.model.entity

/**
 * A terminal screen and its actions.
 */
interface ScreenEntityDefinition : EntityDefinition, ScreenClassDefinition
