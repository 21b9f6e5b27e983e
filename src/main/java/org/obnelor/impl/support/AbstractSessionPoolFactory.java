package org.obnelor.impl.support;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.obnelor.core.SessionFactory;
import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.obnelor.core.exceptions.SessionInitException;

/**
 * A pool of at most maxConnections sessions. Idle sessions wait in the queue, longest idle first;
 * subclasses create them (initSession) and may keep them alive (init, started with the first
 * session handed out).
 */
public abstract class AbstractSessionPoolFactory<S, A> implements SessionFactory<S, A> {

	/**
	 * Idle time (ms) that counts as a full keep-alive interval.
	 */
	protected static final long EPSILON = 100;

	protected Class<? extends A> keepAliveAction;
	protected A initAction;
	/**
	 * One minute, in milliseconds.
	 */
	protected long keepAliveInterval = 60000;
	protected int maxConnections = 2;
	protected Thread keepAliveThread;
	protected volatile boolean stopThreads;
	protected final BlockingQueue<ManagedSession<S>> blockingQueue = new LinkedBlockingQueue<>();
	protected final AtomicInteger activeSessions = new AtomicInteger();
	protected final AtomicInteger sessionsInInitProcess = new AtomicInteger();
	private boolean started;

	/**
	 * Starts what the pool runs beside its sessions.
	 */
	protected abstract void init();

	/**
	 * Reserves room for a new session; a subclass then creates it, queues it and releases the
	 * reservation. Fails when the pool is full.
	 */
	protected void initSession() throws SessionInitException {
		// Locking on the counter makes the capacity check and the increment one step for
		// concurrent callers. For example, with maxConnections 2, one session handed out and one
		// idle, the pool is full.
		synchronized (sessionsInInitProcess) {
			if (activeSessions.get() + blockingQueue.size() + sessionsInInitProcess.get() >= maxConnections) {
				throw new SessionInitException("The session pool is full (" + maxConnections + " sessions)");
			}
			sessionsInInitProcess.incrementAndGet();
		}
	}

	/**
	 * An idle session, a new one while the pool has room, or else the next one returned.
	 */
	@Override
	public S getSession() {
		// init runs once, on the first request, under the instance lock.
		synchronized (this) {
			if (!started) {
				started = true;
				init();
			}
		}
		try {
			// poll does not block, and the queue hands back the session that has been idle
			// longest.
			ManagedSession<S> managedSession = blockingQueue.poll();
			if (managedSession == null) {
				try {
					initSession();
				} catch (SessionInitException e) {
					// full: wait for a session to come back
				}
				// Blocks until some session is queued. That may be one returned by another caller
				// rather than the one just created.
				managedSession = blockingQueue.take();
			}
			activeSessions.incrementAndGet();
			return managedSession.getSession();
		} catch (InterruptedException e) {
			// Restores the interrupt flag before wrapping the exception.
			Thread.currentThread().interrupt();
			throw new OpenLegacyRuntimeException(e);
		}
	}

	@Override
	public void returnSession(S session) {
		activeSessions.decrementAndGet();
		// A fresh wrapper resets the idle time to now. The session goes to the tail, behind the
		// longer-idle ones.
		blockingQueue.add(new ManagedSession<>(this, session));
	}

	/**
	 * Stops the keep-alive thread.
	 */
	public void destroy() {
		// stopThreads is volatile, so the keep-alive thread sees the change without locking.
		stopThreads = true;
		if (keepAliveThread != null) {
			keepAliveThread.interrupt();
		}
	}

	public void setKeepAliveAction(Class<? extends A> keepAliveAction) {
		this.keepAliveAction = keepAliveAction;
	}

	public void setInitAction(A initAction) {
		this.initAction = initAction;
	}

	public void setKeepAliveInterval(long keepAliveInterval) {
		this.keepAliveInterval = keepAliveInterval;
	}

	public void setMaxConnections(int maxConnections) {
		this.maxConnections = maxConnections;
	}

	/**
	 * A pooled session and when it was last used.
	 */
	public static class ManagedSession<S> {

		private final S session;
		private long lastActivity = System.currentTimeMillis();

		public ManagedSession(AbstractSessionPoolFactory<S, ?> factory, S session) {
			this.session = session;
		}

		public S getSession() {
			return session;
		}

		public long getLastActivity() {
			return lastActivity;
		}

		public void updateLastActivity() {
			lastActivity = System.currentTimeMillis();
		}
	}
}
