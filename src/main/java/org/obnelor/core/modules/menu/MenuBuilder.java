package org.obnelor.core.modules.menu;

/**
 * Builds the menu tree of a project.
 */
public interface MenuBuilder {
}
