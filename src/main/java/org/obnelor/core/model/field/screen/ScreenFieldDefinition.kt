package org.obnelor.core.model.field.screen

import org.obnelor.core.model.field.FieldDefinition

/**
 * A field of a terminal screen.
 */
interface ScreenFieldDefinition : FieldDefinition
