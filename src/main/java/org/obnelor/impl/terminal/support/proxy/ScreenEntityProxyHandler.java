package org.obnelor.impl.terminal.support.proxy;

/**
 * Handles a call on a screen entity proxy.
 */
public interface ScreenEntityProxyHandler {
}
