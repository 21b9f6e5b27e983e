/*
 * Checks a session pool built for the accounts project, and the login and transaction paths of the
 * teller session. Each pool test creates a fresh pool and sets its size, keep-alive interval and
 * keep-alive action before the first getSession. It then destroys the pool in finally. Keep-alive
 * actions report through static fields and latches, which the tests await with a timeout. The
 * teller tests reset the single mocked connection the teller factory hands out, since every test
 * in the shared context sees the same mock.
 */
package org.obnelor.impl.rpc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.reset;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.obnelor.core.exceptions.OpenLegacyProviderException;
import org.obnelor.core.exceptions.OpenlegacyRemoteRuntimeException;
import org.obnelor.core.modules.transaction.Transaction;
import org.obnelor.core.rpc.LiveRpcConnectionFactory;
import org.obnelor.core.rpc.RpcConnection;
import org.obnelor.core.rpc.RpcSession;
import org.obnelor.core.rpc.actions.RpcAction;
import org.obnelor.impl.rpc.support.SimpleRpcSessionPoolFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ActiveProfiles;

/**
 * A session pool over the "accounts" project, as a caller would create it, and the login and
 * transaction modules on a session of the live "teller" project.
 */
@SpringBootTest(classes = RpcTestApplication.class)
@ActiveProfiles("rpc")
class SessionPoolAndModulesTest {

	@Autowired
	private ApplicationContext applicationContext;

	/**
	 * Records the session it ran on and opens its latch. The fields are static because only the
	 * class is handed to the pool, so the test has no instance to read.
	 */
	public static class KeepAlive extends RpcAction {

		static RpcSession session;
		/**
		 * The latch is never reset: once counted down, it stays open for the rest of the JVM run.
		 */
		static final CountDownLatch performed = new CountDownLatch(1);

		@Override
		public void perform(RpcSession session, Object entity, Object... keys) {
			KeepAlive.session = session;
			performed.countDown();
		}
	}

	public static class FailingKeepAlive extends RpcAction {

		/**
		 * Reaching zero takes two runs, so the keep-alive must run again after the first run
		 * throws.
		 */
		static final CountDownLatch performed = new CountDownLatch(2);

		@Override
		public void perform(RpcSession session, Object entity, Object... keys) {
			performed.countDown();
			throw new IllegalStateException("connection dropped");
		}
	}

	private SimpleRpcSessionPoolFactory pool(int maxConnections, long keepAliveInterval) {
		// createBean builds and autowires a new pool on each call without registering it in the
		// context.
		SimpleRpcSessionPoolFactory pool = applicationContext.getAutowireCapableBeanFactory()
				.createBean(SimpleRpcSessionPoolFactory.class);
		pool.setOrchestrationKey("accounts");
		pool.setMaxConnections(maxConnections);
		pool.setKeepAliveInterval(keepAliveInterval);
		pool.setKeepAliveAction(KeepAlive.class);
		return pool;
	}

	private RpcConnection tellerConnection() {
		return applicationContext.getBean("tellerRpcConnectionFactory", LiveRpcConnectionFactory.class).getConnection();
	}

	@Test
	void poolKeepsIdleSessionsAlive() throws Exception {
		SimpleRpcSessionPoolFactory pool = pool(2, 200);
		try {
			RpcSession session = pool.getSession();
			// Returning the session leaves it idle, and the keep-alive is then expected to run on
			// that same session.
			pool.returnSession(session);

			assertThat(session.getOrchestratedKey()).isEqualTo("accounts");
			assertThat(KeepAlive.performed.await(10, TimeUnit.SECONDS)).isTrue();
			assertThat(KeepAlive.session).isSameAs(session);
		} finally {
			pool.destroy();
		}
	}

	@Test
	void keepAliveGoesOnAfterAFailure() throws Exception {
		SimpleRpcSessionPoolFactory pool = pool(1, 200);
		pool.setKeepAliveAction(FailingKeepAlive.class);
		try {
			RpcSession session = pool.getSession();
			pool.returnSession(session);

			assertThat(FailingKeepAlive.performed.await(10, TimeUnit.SECONDS)).isTrue();
			// getSession runs on another thread, so a pool that lost its only session fails by
			// timeout instead of hanging the test.
			assertThat(CompletableFuture.supplyAsync(pool::getSession).get(10, TimeUnit.SECONDS)).isSameAs(session);
		} finally {
			pool.destroy();
		}
	}

	@Test
	void poolHandsOutReturnedSessions() throws Exception {
		// The long keep-alive interval keeps the keep-alive out of this test. With one connection,
		// the second getSession must wait.
		SimpleRpcSessionPoolFactory pool = pool(1, 60000);
		try {
			RpcSession session = pool.getSession();
			CompletableFuture<RpcSession> waiting = CompletableFuture.supplyAsync(pool::getSession);
			// Gives the waiting call time to finish if the pool did not block it.
			Thread.sleep(200);

			assertThat(waiting).isNotDone();
			pool.returnSession(session);
			assertThat(waiting.get(10, TimeUnit.SECONDS)).isSameAs(session);
		} finally {
			pool.destroy();
		}
	}

	@Test
	void loginAndTransactionsReachTheConnection() throws Exception {
		RpcConnection connection = tellerConnection();
		reset(connection);
		when(connection.beginTransaction()).thenReturn("T1");
		RpcSession session = applicationContext.getBean("tellerSession", RpcSession.class);
		Transaction transaction = applicationContext.getBean("rpcTransactionModule", Transaction.class);

		session.login("teller", "secret");
		// begin returns the token stubbed on the connection.
		String token = transaction.begin();
		transaction.commit();
		transaction.rollback();

		assertThat(token).isEqualTo("T1");
		verify(connection).login("teller", "secret");
		verify(connection).commit();
		verify(connection).rollback();
	}

	@Test
	void failuresOfTheConnection() {
		RpcConnection connection = tellerConnection();
		reset(connection);
		doThrow(new IllegalStateException("refused")).when(connection).login("teller", "wrong");
		RpcSession session = applicationContext.getBean("tellerSession", RpcSession.class);

		assertThatThrownBy(() -> session.login("teller", "wrong")).isInstanceOf(OpenlegacyRemoteRuntimeException.class)
				.hasRootCauseMessage("refused");
		// A failed login also disconnects the connection.
		verify(connection).disconnect();
		// The session is not kept. After this lookup of a mock-host session, begin fails with an
		// UnsupportedOperationException at its root.
		applicationContext.getBean("accountsSession", RpcSession.class);
		assertThatThrownBy(() -> applicationContext.getBean("rpcTransactionModule", Transaction.class).begin())
				.isInstanceOf(OpenLegacyProviderException.class).hasRootCauseInstanceOf(UnsupportedOperationException.class);
	}
}
