package org.obnelor.impl.modules.support.menu;

import org.obnelor.core.modules.menu.MenuOptionFinder;

/**
 * Finds menu options of left-to-right menus.
 */
public class DefaultMenuOptionFinder implements MenuOptionFinder {
}
