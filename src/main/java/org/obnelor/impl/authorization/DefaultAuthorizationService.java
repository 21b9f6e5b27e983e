package org.obnelor.impl.authorization;

import org.obnelor.core.authorization.AuthorizationService;

/**
 * Lets every user reach everything.
 */
public class DefaultAuthorizationService implements AuthorizationService {
}
