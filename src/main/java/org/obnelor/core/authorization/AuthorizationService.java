package org.obnelor.core.authorization;

/**
 * Decides what the current user may reach.
 */
public interface AuthorizationService {
}
