package org.obnelor.core.model.field.screen

/**
 * A screen field read as a single value.
 */
interface SimpleScreenFieldDefinition : ScreenFieldDefinition
