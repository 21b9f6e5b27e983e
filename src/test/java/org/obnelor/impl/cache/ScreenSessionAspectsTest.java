/*
 * Starts one non-web Spring Boot context for the whole class. It holds a terminal session that
 * stamps each host read with a running number, a registry where only AccountScreen has a cache
 * definition, an in-memory cache manager and a mocked API usage logger. The tests tell a host read
 * from a cache hit by whether the stamped number moved, then check the logger calls and the
 * tracing spans printed to the captured output. The context, counter and cache live across tests,
 * so counts are compared to a first read. The last test wraps a mocked RPC session in the RPC
 * caching aspect by hand.
 */
package org.obnelor.impl.cache;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.List;

import com.acme.bank.AccountScreen;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.obnelor.core.EntitiesRegistryManager;
import org.obnelor.core.annotations.cache.OLCacheable;
import org.obnelor.core.cache.CacheManager;
import org.obnelor.core.cache.OLCacheDefinition;
import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.core.rpc.RpcEntity;
import org.obnelor.core.rpc.RpcSession;
import org.obnelor.core.rpc.actions.RpcAction;
import org.obnelor.core.rpc.definitions.RpcEntityDefinition;
import org.obnelor.core.rpc.services.RpcEntitiesRegistry;
import org.obnelor.core.terminal.TerminalSession;
import org.obnelor.core.terminal.actions.TerminalActions;
import org.obnelor.core.terminal.services.ScreenEntitiesRegistry;
import org.obnelor.impl.aop.cache.RpcCacheableAspect;
import org.obnelor.impl.terminal.TestScreensRegistry;
import org.obnelor.impl.terminal.support.DefaultTerminalSession;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

/**
 * The screen aspects of the program around the calls of a terminal session: caching, API usage and tracing.
 */
@ExtendWith(OutputCaptureExtension.class)
class ScreenSessionAspectsTest {

	/**
	 * Registered with no cache definition, so every read of this screen reaches the host.
	 */
	public static class ClosedAccountScreen extends AccountScreen {
	}

	@OLCacheable
	public static class RatesEntity implements RpcEntity {
	}

	public static class Inquire extends RpcAction {
	}

	/**
	 * The terminal session of the project: the engine's stand-in, counting the screens it reads from the host.
	 */
	public static class BranchTerminalSession extends DefaultTerminalSession {
		/**
		 * Running count of host reads; one instance serves every test, so it never restarts at
		 * zero.
		 */
		private int calls;

		@Override
		public <S> S getEntity(Class<S> screenEntityClass, Object... keys) {
			// A first key of "BAD" fails before any host read, which gives the tests an error
			// path; a first key must be passed.
			if ("BAD".equals(keys[0])) {
				throw new IllegalStateException("host refused");
			}
			// The stamp is written only after a real read, so a screen served from the cache keeps
			// the number it got when first read; the cast expects every requested class to be
			// AccountScreen or a subclass.
			S screen = super.getEntity(screenEntityClass, keys);
			((AccountScreen) screen).call = ++calls;
			return screen;
		}
	}

	@SpringBootConfiguration
	@EnableAutoConfiguration
	static class TerminalApplication {

		@Bean
		public TerminalSession terminalSession() {
			BranchTerminalSession session = new BranchTerminalSession();
			// Every logger call is verified with this key as its first argument.
			session.setOrchestratedKey("branch");
			return session;
		}

		@Bean
		public ScreenEntitiesRegistry screensEntitiesRegistry() {
			return new TestScreensRegistry().add(AccountScreen.class, new OLCacheDefinition(60000L, null))
					.add(ClosedAccountScreen.class, null);
		}

		@Bean
		public CacheManager cacheManager() {
			return new MapCacheManager();
		}

		@Bean
		public ApiUsageLogger apiUsageLogger() {
			// A Mockito mock so the tests can verify what was logged; it is not reset between
			// tests.
			return mock(ApiUsageLogger.class);
		}
	}

	private static ConfigurableApplicationContext context;
	private static TerminalSession session;
	private static ApiUsageLogger apiUsageLogger;

	@BeforeAll
	static void start() {
		// The LOGS tracer type prints finished spans to standard output, where CapturedOutput
		// reads them.
		context = new SpringApplicationBuilder(TerminalApplication.class).web(WebApplicationType.NONE)
				.properties("ol.tracing.tracer-type=LOGS").run();
		session = context.getBean(TerminalSession.class);
		apiUsageLogger = context.getBean(ApiUsageLogger.class);
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	@Test
	void cachedUsageLoggedAndTracedScreenCalls(CapturedOutput output) {
		session.doAction(new TerminalActions.ENTER(), new AccountScreen());
		// Example: if this first A1 read is host read n, the repeated A1 is served from the cache
		// and still shows n, while B2 is a new key and reaches the host as n + 1.
		int call = session.getEntity(AccountScreen.class, "A1").call;
		assertThat(session.getEntity(AccountScreen.class, "A1").call).isEqualTo(call);
		assertThat(session.getEntity(AccountScreen.class, "B2").call).isEqualTo(call + 1);

		// The cache is named after the screen's full class name and keyed by calcCacheKey over the
		// list of keys.
		assertThat(context.getBean(CacheManager.class).getCache(AccountScreen.class.getName())
				.get(CacheHelper.calcCacheKey(List.of("A1")))).isNotNull();
		// Three log calls are expected: the ENTER action and the first A1 read, both marked
		// "host", and the repeated A1 read marked "cache", which carries no action but does carry
		// the screen's name.
		verify(apiUsageLogger).log(eq("branch"), eq(TerminalActions.ENTER.class), any(AccountScreen.class), isNull(), any(),
				anyLong(), eq("host"));
		verify(apiUsageLogger).log(eq("branch"), any(), any(AccountScreen.class), isNull(), eq(List.of("A1")), anyLong(),
				eq("host"));
		verify(apiUsageLogger).log(eq("branch"), isNull(), any(AccountScreen.class), eq("AccountScreen"), eq(List.of("A1")),
				anyLong(), eq("cache"));
		assertThat(output).containsOnlyOnce("Span with name do_action completed successfully");
		// split returns one more piece than there are matches, so a size of 3 means the get_entity
		// span text appears exactly twice.
		assertThat(output.toString().split("Span with name get_entity completed successfully")).hasSize(3);
	}

	@Test
	void screensWithoutCacheAndFailedCalls(CapturedOutput output) {
		int call = session.getEntity(ClosedAccountScreen.class, "A1").call;
		// With no cache definition the same key is read from the host again, so the number moves
		// by one.
		assertThat(session.getEntity(ClosedAccountScreen.class, "A1").call).isEqualTo(call + 1);

		// The session's exception passes through the aspects with its type and message unchanged,
		// and it is also logged as an error and traced as a failed span.
		assertThatThrownBy(() -> session.getEntity(AccountScreen.class, "BAD")).isInstanceOf(IllegalStateException.class)
				.hasMessage("host refused");
		verify(apiUsageLogger).error(any(IllegalStateException.class), eq("branch"), any(), isNull());
		assertThat(output).contains("Span with name get_entity completed with error in");
	}

	@Test
	void rpcActionWithoutDefinitionGoesToTheHost() {
		EntitiesRegistryManager entitiesRegistryManager = mock(EntitiesRegistryManager.class);
		RpcEntitiesRegistry rpcRegistry = mock(RpcEntitiesRegistry.class);
		// The entity definition is a bare mock, so anything the aspect asks of it returns
		// Mockito's default: null, zero or false.
		doReturn(rpcRegistry).when(entitiesRegistryManager).findEntitiesRegistryContainingEntity(RatesEntity.class);
		when(rpcRegistry.get(RatesEntity.class)).thenReturn(mock(RpcEntityDefinition.class));
		RpcSession host = mock(RpcSession.class);
		RatesEntity answer = new RatesEntity();
		when(host.doAction(any(), any())).thenReturn(answer);

		// The aspect is applied by hand with AspectJProxyFactory, outside any Spring context;
		// calls to the proxy pass through the aspect before they reach the mocked host.
		AspectJProxyFactory proxyFactory = new AspectJProxyFactory(host);
		proxyFactory.addAspect(new RpcCacheableAspect(entitiesRegistryManager, null, mock(CacheManager.class), null));
		RpcSession rpcSession = proxyFactory.getProxy();
		// isSameAs shows that the host's own answer comes back, not a copy or a cached object.
		assertThat(rpcSession.doAction(new Inquire(), new RatesEntity())).isSameAs(answer);
	}
}
