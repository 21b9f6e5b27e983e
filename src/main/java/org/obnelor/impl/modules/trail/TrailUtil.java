package org.obnelor.impl.modules.trail;

/**
 * Helps the session modules record trails.
 */
public class TrailUtil {
}
