package org.obnelor.core.terminal.services;

/**
 * Recognizes which screen entity a terminal snapshot shows.
 */
public interface ScreensRecognizer {
}
