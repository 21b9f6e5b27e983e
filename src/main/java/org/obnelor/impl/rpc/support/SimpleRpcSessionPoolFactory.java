/*
 * Keeps a pool of RpcSession objects in the inherited blocking queue. initSession builds a
 * session, runs the optional init action and queues it. init starts an optional thread that runs a
 * keep-alive action on sessions idle for the keep-alive interval. Both paths change the queue and
 * the activeSessions and sessionsInInitProcess counters under the sessionsInInitProcess lock.
 * setApplicationContext must be called before initSession, which reads beans from that context.
 */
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

public class SimpleRpcSessionPoolFactory extends AbstractSessionPoolFactory<RpcSession, RpcAction> implements
		RpcSessionFactory, ApplicationContextAware {

	private final static Logger log = LoggerFactory.getLogger(SimpleRpcSessionPoolFactory.class);

	private ApplicationContext applicationContext;
	private String orchestrationKey;

	@Override
	protected void init() {
		if (keepAliveAction != null) {
			keepAliveThread = new Thread() {
				@Override
				public void run() {
					while (!stopThreads) {
						// With an empty queue the thread sleeps one full interval.
						long curSleepPeriod = keepAliveInterval;
						try {
							ManagedSession<RpcSession> curSession;
							while ((curSession = blockingQueue.peek()) != null) {
								curSleepPeriod = System.currentTimeMillis() - curSession.getLastActivity();
								// Only the head is checked; once it is recent enough the loop
								// stops. Ignoring EPSILON, with a 60000 ms interval and a head
								// idle for 45000 ms, the thread sleeps 15000 ms.
								if ((curSleepPeriod + EPSILON) <= keepAliveInterval) {
									curSleepPeriod = keepAliveInterval - curSleepPeriod;
									SimpleRpcSessionPoolFactory.log.debug("keep alive was not necessary for {} waiting time - {}",
											curSession.getSession(), curSleepPeriod);
									break;
								}
								// Taking the session out and counting it active keeps clients from
								// getting it while the keep-alive runs; one a client took meanwhile
								// is skipped. The lock is the one initSession counts under.
								synchronized (sessionsInInitProcess) {
									if (!blockingQueue.remove(curSession)) {
										continue;
									}
									activeSessions.incrementAndGet();
								}

								try {
									// The field holds an action class, so each keep-alive creates
									// a new instance; this local name shadows the field, hence the
									// qualified reference.
									RpcAction keepAliveAction = (RpcAction)ReflectionUtil.newInstance(SimpleRpcSessionPoolFactory.this.keepAliveAction);
									keepAliveAction.perform(curSession.getSession(), null, new Object[] {});
								} finally {
									// The session goes back even when the action fails.
									synchronized (sessionsInInitProcess) {
										blockingQueue.put(curSession);
										// Resetting the activity time keeps the session from
										// counting as due again before another full interval.
										curSession.updateLastActivity();
										activeSessions.decrementAndGet();
									}
								}
								SimpleRpcSessionPoolFactory.log.debug("Keep alive action {}  performed for {}",
										SimpleRpcSessionPoolFactory.this.keepAliveAction.getSimpleName(), curSession.getSession());
							}
							sleep(curSleepPeriod);
						} catch (InterruptedException e) {
							// An interrupt ends the thread through this exception; stopThreads is
							// the flag checked on each pass.
							throw new RuntimeException(e);
						} catch (RuntimeException e) {
							// A failed keep-alive action does not end the thread.
							SimpleRpcSessionPoolFactory.log.debug("Keep alive action {} failed",
									SimpleRpcSessionPoolFactory.this.keepAliveAction.getSimpleName(), e);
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
			// A failure in the base step is logged and rethrown before any session bean is
			// fetched.
			super.initSession();
		} catch (SessionInitException e) {
			log.debug(e.getMessage());
			throw e;
		}

		try {
			// Looks up a session bean by name, e.g. key "orders" gives "ordersSession"; if it is
			// missing, the bean of type RpcSession is used instead.
			rpcSession = applicationContext.getBean(orchestrationKey + "Session", RpcSession.class);
		} catch (BeansException ex) {
			log.debug("initSession(): Cannot find rpcSession bean. Continuing work with default behaviour.");
		}

		if (rpcSession == null) {
			rpcSession = applicationContext.getBean(RpcSession.class);
		}

		log.debug("New session {} created for pool", rpcSession);
		if (initAction != null) {
			// The init action runs before the session is queued, so no client can take it
			// half-initialised.
			initAction.perform(rpcSession, null, new Object[] {});
			log.debug("New session {} init action {} performed", rpcSession, initAction.getClass().getSimpleName());

		}

		try {
			// Queuing the session and lowering the in-init count under one lock keeps the
			// keep-alive thread from seeing a state where both have happened or neither has.
			synchronized (sessionsInInitProcess) {
				blockingQueue.put(new ManagedSession<RpcSession>(this, rpcSession));
				sessionsInInitProcess.decrementAndGet();
			}
			log.debug("New session {} added to blocking queue", rpcSession);
		} catch (InterruptedException e) {
			throw new OpenLegacyRuntimeException(e);

		}
	}

	@Override
	public void setOrchestrationKey(String key) {
		orchestrationKey = key;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

}
