/*
 * Marker annotation, kept at runtime, allowed only on fields and carrying no elements.
 */
package org.obnelor.impl.rpc.utils.dynamic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface ExtendsFields {
}
