package org.obnelor.core.modules.menu;

/**
 * Finds the option that leads to a menu entry.
 */
public interface MenuOptionFinder {
}
