/*
 * Base for field-annotation loaders that ranks them by the Spring @Order on each loader's class.
 */
package org.obnelor.impl.support;

import org.obnelor.impl.support.loaders.FieldAnnotationsLoader;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.annotation.Order;

public abstract class AbstractFieldAnnotationLoader implements FieldAnnotationsLoader {

	@Override
	public int compareTo(FieldAnnotationsLoader o) {

		Order order1 = AnnotationUtils.findAnnotation(this.getClass(), Order.class);
		Order order2 = AnnotationUtils.findAnnotation(o.getClass(), Order.class);

		int order1Value = order1 != null ? order1.value() : Integer.MAX_VALUE;
		int order2Value = order2 != null ? order2.value() : Integer.MAX_VALUE;

		// Subtracting this value from the other's puts higher @Order values first: this=1 and
		// other=5 gives 4, so this sorts after.
		return order2Value - order1Value;
	}
}
