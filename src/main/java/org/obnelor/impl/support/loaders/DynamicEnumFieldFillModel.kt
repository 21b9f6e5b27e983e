/*
 * Holds the reflected field that a dynamic enum definition is built from.
 */
package org.obnelor.impl.support.loaders

import java.lang.reflect.Field

data class DynamicEnumFieldFillModel(val field: Field)
