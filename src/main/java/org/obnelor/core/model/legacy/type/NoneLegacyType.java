package org.obnelor.core.model.legacy.type;

/**
 * No legacy type given: the field keeps the one it has.
 */
public class NoneLegacyType implements LegacyType {
}
