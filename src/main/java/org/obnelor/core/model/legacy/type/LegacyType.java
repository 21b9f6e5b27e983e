package org.obnelor.core.model.legacy.type;

/**
 * The host's own type of a field.
 */
public interface LegacyType {
}
