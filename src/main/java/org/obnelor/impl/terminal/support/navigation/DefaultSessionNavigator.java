package org.obnelor.impl.terminal.support.navigation;

import org.obnelor.core.terminal.services.SessionNavigator;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates it.
 */
public class DefaultSessionNavigator implements SessionNavigator {
}
