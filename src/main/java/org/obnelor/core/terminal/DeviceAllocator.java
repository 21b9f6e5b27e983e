package org.obnelor.core.terminal;

/**
 * Hands out the terminal devices of a host.
 */
public interface DeviceAllocator {
}
