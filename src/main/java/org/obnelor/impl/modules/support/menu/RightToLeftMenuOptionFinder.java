package org.obnelor.impl.modules.support.menu;

/**
 * Finds menu options of right-to-left menus.
 */
public class RightToLeftMenuOptionFinder extends DefaultMenuOptionFinder {
}
