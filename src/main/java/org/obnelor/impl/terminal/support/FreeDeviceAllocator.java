package org.obnelor.impl.terminal.support;

import org.obnelor.core.terminal.DeviceAllocator;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates it.
 */
public class FreeDeviceAllocator implements DeviceAllocator {
}
