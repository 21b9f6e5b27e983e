package org.obnelor.core.modules.trail;

import org.obnelor.core.ApplicationConnectionListener;

/**
 * A session module that records the actions of its session.
 */
public interface RpcTrail extends ApplicationConnectionListener {
}
