/*
 * Boots the program's application with a caller configuration that adds two beans. One is an
 * in-memory cache manager that refuses to create the "inactive" cache; the other is an
 * AccountService whose cached methods return a Balance stamped with a running call count. A moved
 * count means the method body ran, and an unchanged count means the cache answered; the service
 * usage logger is a spy, so cache answers can be verified. The context and counter are shared by
 * the tests, so each test uses its own account keys and compares counts relatively.
 */
package org.obnelor.impl.cache;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.verify;

import java.util.Collections;

import com.acme.bank.Balance;
import com.garriria.openlegacy.MainframeTsApiApplication;

import org.junit.jupiter.api.Test;
import org.obnelor.core.annotations.cache.OLCache;
import org.obnelor.core.annotations.cache.OLCacheEvict;
import org.obnelor.core.cache.Cache;
import org.obnelor.core.cache.CacheManager;
import org.obnelor.core.log.ServiceUsageLogger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Service caching in the program, with the CacheManager bean that a caller hands in.
 */
@SpringBootTest(classes = { MainframeTsApiApplication.class, ServiceCachingTest.Caller.class })
class ServiceCachingTest {

	public static class AccountService {

		/**
		 * A single counter serves every method, so counts rise across methods and across tests.
		 */
		private int calls;

		@OLCache(cacheName = "balances", timeToLive = 60000)
		public Balance balance(String account) {
			return next(account);
		}

		/**
		 * With no cache name, the test expects a cache named after the class's full name plus
		 * "-audit".
		 */
		@OLCache
		public Balance audit(String account) {
			return next(account);
		}

		private Balance next(String account) {
			Balance balance = new Balance();
			balance.account = account;
			balance.call = ++calls;
			return balance;
		}

		@OLCache(cacheName = "inactive")
		public Balance closed(String account) {
			return next(account);
		}

		@OLCacheEvict(cacheName = "balances")
		public void deposit(String account) {
		}

		@OLCacheEvict(cacheName = "balances", allEntries = true)
		public void closeDay() {
		}
	}

	@Configuration
	static class Caller {

		@Bean
		CacheManager cacheManager() {
			return new MapCacheManager() {
				@Override
				public <K, V> Cache<K, V> getOrCreateCache(String name) {
					// Returning null for "inactive" leaves closed() without a cache, and the test
					// expects its body to run on each call.
					return "inactive".equals(name) ? null : super.getOrCreateCache(name);
				}
			};
		}

		@Bean
		AccountService accountService() {
			return new AccountService();
		}
	}

	@Autowired
	private AccountService service;

	@Autowired
	private CacheManager cacheManager;

	@SpyBean
	private ServiceUsageLogger serviceUsageLogger;

	@Test
	void aSecondIdenticalCallIsAnsweredFromTheCacheUntilEvicted() {
		// Trace: A-1 runs as n, its repeat is answered from the cache as n and logged as "cache",
		// and A-2 runs as n + 1. deposit evicts only A-1's entry, so A-1 runs again above n + 1
		// while A-2 stays cached at n + 1.
		Balance first = service.balance("A-1");

		assertThat(service.balance("A-1").call).isEqualTo(first.call);
		verify(serviceUsageLogger).log(eq("balance"), anyLong(), isNull(), eq("A-1"), any(Balance.class), eq("cache"));
		int other = service.balance("A-2").call;
		assertThat(other).isGreaterThan(first.call);

		service.deposit("A-1");

		assertThat(service.balance("A-1").call).isGreaterThan(other);
		assertThat(service.balance("A-2").call).isEqualTo(other);
	}

	@Test
	void allEntriesAreEvictedAndAnUnnamedCacheIsNamedAfterTheMethod() {
		// Trace: B-1 runs as m and B-2 as m + 1. closeDay clears the whole cache, so B-1 runs
		// again as m + 2 and B-2 as m + 3.
		service.balance("B-1");
		int second = service.balance("B-2").call;

		service.closeDay();

		assertThat(service.balance("B-1").call).isGreaterThan(second);
		assertThat(service.balance("B-2").call).isGreaterThan(second + 1);
		assertThat(service.audit("B-3").call).isEqualTo(service.audit("B-3").call);
		assertThat(cacheManager.<String, String>getCache(AccountService.class.getName() + "-audit")
				.get(CacheHelper.calcCacheKey(Collections.singletonList("B-3")))).isNotNull();
	}

	@Test
	void anEntryOfAClassTheCallDoesNotReturnIsNotRead() {
		// Stores an object that is not a Balance under the key that balance("D-1") uses; the test
		// expects the call to pass over it and run the method.
		CacheHelper.put(cacheManager.getOrCreateCache("balances"), CacheHelper.calcCacheKey(Collections.singletonList("D-1")),
				new MapCacheManager(), 60000);

		assertThat(service.balance("D-1").account).isEqualTo("D-1");
	}

	@Test
	void aServiceWithoutAnActiveCacheRunsEveryCall() {
		// The left call runs first, so a lower count on the left shows the second call was not
		// served from a cache.
		assertThat(service.closed("C-1").call).isLessThan(service.closed("C-1").call);
	}
}
