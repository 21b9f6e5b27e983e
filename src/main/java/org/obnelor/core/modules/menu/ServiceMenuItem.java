package org.obnelor.core.modules.menu;

/**
 * An entry of the services menu.
 */
public interface ServiceMenuItem {
}
