package org.obnelor.impl.recognizers;

import org.obnelor.core.terminal.services.ScreensRecognizer;

/**
 * Recognizes screens by the screen entities of the registry.
 */
public class RegistryBasedScreensRecognizer implements ScreensRecognizer {
}
