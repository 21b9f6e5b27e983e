/*
 * Marker annotation with no elements, allowed only on fields and retained at runtime so reflection
 * can detect it.
 */
package org.obnelor.impl.rpc.utils.dynamic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface DynamicHeader {

}
