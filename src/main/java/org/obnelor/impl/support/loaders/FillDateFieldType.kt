/*
 * Bundles an annotation with the reflected field it sits on and that field's name.
 */
package org.obnelor.impl.support.loaders

import java.lang.reflect.Field

data class FillDateFieldType(val fieldAnnotation: Annotation, val fieldName: String, val field: Field)
