package org.obnelor.core.model.field.screen.table

import org.obnelor.core.model.field.screen.ScreenFieldDefinition

/**
 * A column of a table on a screen.
 */
interface ColumnDefinition : ScreenFieldDefinition
