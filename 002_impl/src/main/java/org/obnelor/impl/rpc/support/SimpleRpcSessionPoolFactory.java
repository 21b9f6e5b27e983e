package org.obnelor.impl.rpc.support;

import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.obnelor.core.exceptions.SessionInitException;
import org.obnelor.core.rpc.RpcSession;
import org.obnelor.core.rpc.RpcSessionFactory;
import org.obnelor.core.rpc.actions.RpcAction;
import org.obnelor.impl.support.AbstractSessionPoolFactory;
import org.obnelor.utils.ReflectionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Pool of RPC sessions that can keep idle sessions alive with a configured action and builds each
 * session from the Spring context.
 */
public class SimpleRpcSessionPoolFactory extends AbstractSessionPoolFactory<RpcSession, RpcAction> implements RpcSessionFactory,
		ApplicationContextAware {

	private static final Logger log = LoggerFactory.getLogger(SimpleRpcSessionPoolFactory.class);

	private ApplicationContext applicationContext;
	private String orchestrationKey;

	@Override
	protected void init() {
		if (keepAliveAction != null) {
			// The keep-alive thread is only created when a keep-alive action is configured, and it
			// loops until stopThreads is set.
			keepAliveThread = new Thread() {

				@Override
				public void run() {
					while (!stopThreads) {
						long currentKeepAliveInterval = keepAliveInterval;
						try {
							ManagedSession<RpcSession> managedSession;
							while ((managedSession = blockingQueue.peek()) != null) {
								// Only the queue head is checked. If it has been idle for less
								// than keepAliveInterval (within EPSILON), the scan stops and the
								// thread sleeps for the rest. For example, with an interval of
								// 60000 and 45000 idle, it sleeps 15000.
								currentKeepAliveInterval = System.currentTimeMillis() - managedSession.getLastActivity();
								if ((currentKeepAliveInterval + EPSILON) <= keepAliveInterval) {
									currentKeepAliveInterval = keepAliveInterval - currentKeepAliveInterval;
									log.debug("keep alive was not necessary for {} waiting time - {}", managedSession.getSession(),
											currentKeepAliveInterval);
									break;
								}
								synchronized (this) {
									// While the action runs, the session is out of the queue and
									// counted as active.
									blockingQueue.take();
									activeSessions.incrementAndGet();
								}
								// keepAliveAction holds a class, so every keep-alive run gets a
								// fresh action instance.
								RpcAction keepAliveAction = ReflectionUtil.newInstance(SimpleRpcSessionPoolFactory.this.keepAliveAction);
								keepAliveAction.perform(managedSession.getSession(), null);
								synchronized (this) {
									// The session goes back to the tail with a fresh activity
									// time, so the next peek sees the next idle session.
									blockingQueue.put(managedSession);
									managedSession.updateLastActivity();
									activeSessions.decrementAndGet();
								}
								log.debug("Keep alive action {}  performed for {}", SimpleRpcSessionPoolFactory.this.keepAliveAction.getSimpleName(),
										managedSession.getSession());
							}
							// With an empty queue this sleeps a full keepAliveInterval.
							sleep(currentKeepAliveInterval);
						} catch (InterruptedException e) {
							// An interrupt ends the keep-alive thread.
							throw new RuntimeException(e);
						}
					}
				}
			};
			keepAliveThread.start();
		}
	}

	@Override
	protected void initSession() throws SessionInitException {
		RpcSession rpcSession = null;
		try {
			// firstly do general session initialization
			super.initSession();
		} catch (SessionInitException e) {
			log.debug(e.getMessage());
			throw e;
		}
		// second check if specific rpc session was defined for the factory
		// user can override some features of session process
		try {
			// A bean named orchestrationKey + "RpcSession" takes precedence. A failed lookup is
			// only logged.
			rpcSession = applicationContext.getBean(orchestrationKey + "RpcSession", RpcSession.class);
		} catch (BeansException e) {
			log.debug("initSession(): Cannot find rpcSession bean. Continuing work with default behaviour.");
		}
		// if specific was not configured use default session
		if (rpcSession == null) {
			// Falls back to the context's single RpcSession bean.
			rpcSession = applicationContext.getBean(RpcSession.class);
		}
		log.debug("New session {} created for pool", rpcSession);
		if (initAction != null) {
			// The init action runs before the session becomes visible in the queue.
			initAction.perform(rpcSession, null, new Object[0]);
			log.debug("New session {} init action {} performed", rpcSession, initAction.getClass().getSimpleName());
		}
		try {
			// Queueing the session and decrementing the in-init count happen together under the
			// sessionsInInitProcess lock.
			synchronized (sessionsInInitProcess) {
				blockingQueue.put(new ManagedSession<RpcSession>(rpcSession));
				sessionsInInitProcess.decrementAndGet();
			}
			log.debug("New session {} added to blocking queue", rpcSession);
		} catch (InterruptedException e) {
			throw new OpenLegacyRuntimeException(e);
		}
	}

	public void setOrchestrationKey(String orchestrationKey) {
		this.orchestrationKey = orchestrationKey;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

}
