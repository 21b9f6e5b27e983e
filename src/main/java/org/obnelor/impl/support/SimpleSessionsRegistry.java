package org.obnelor.impl.support;

import org.obnelor.core.SessionsRegistry;

/**
 * The application's registry of sessions of type S.
 */
public class SimpleSessionsRegistry<S> implements SessionsRegistry {
}
