package org.obnelor.impl.terminal.support.binders;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates it.
 */
public class ScreenBinderLogic {
}
