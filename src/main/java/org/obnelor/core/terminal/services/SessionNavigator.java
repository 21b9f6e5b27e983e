package org.obnelor.core.terminal.services;

/**
 * Navigates a terminal session to a screen.
 */
public interface SessionNavigator {
}
