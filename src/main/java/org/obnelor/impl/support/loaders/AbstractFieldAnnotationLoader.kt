/*
 * Compares field annotation loaders by their Spring @Order value in reverse, and treats a loader
 * without @Order as Int.MAX_VALUE.
 */
package org.obnelor.impl.support.loaders

import org.springframework.core.annotation.AnnotationUtils
import org.springframework.core.annotation.Order

abstract class AbstractFieldAnnotationLoader : FieldAnnotationsLoader {

	override fun compareTo(other: FieldAnnotationsLoader): Int {
		return run {
			val thisOrder = AnnotationUtils.findAnnotation(javaClass, Order::class.java)
			val otherOrder = AnnotationUtils.findAnnotation(other.javaClass, Order::class.java)
			val thisOrderValue = thisOrder?.value ?: Int.MAX_VALUE
			val otherOrderValue = otherOrder?.value ?: Int.MAX_VALUE
			// E.g. this @Order(1), other @Order(5): 5 - 1 = 4, so this compares greater.
			otherOrderValue - thisOrderValue
		}
	}

}
