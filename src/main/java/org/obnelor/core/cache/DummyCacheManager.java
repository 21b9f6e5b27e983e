package org.obnelor.core.cache;

/**
 * The cache manager used when the application defines none: every cache it hands out keeps
 * nothing, so cached calls always run.
 */
public class DummyCacheManager implements CacheManager {

	/**
	 * One shared instance serves every name because it stores nothing; the raw type lets it pass
	 * as any Cache<K, V>.
	 */
	@SuppressWarnings("rawtypes")
	private static final Cache NO_CACHE = new Cache() {

		@Override
		public Object get(Object key) {
			return null;
		}

		@Override
		public void put(Object key, Object value, long timeToLive) {
		}

		@Override
		public void remove(Object key) {
		}

		@Override
		public void clear() {
		}
	};

	@Override
	@SuppressWarnings("unchecked")
	public <K, V> Cache<K, V> getCache(String name) {
		// The unchecked cast cannot fail at use, since get only returns null.
		return NO_CACHE;
	}

	@Override
	public <K, V> Cache<K, V> getOrCreateCache(String name) {
		// Nothing needs creating: every name maps to the same empty cache.
		return getCache(name);
	}
}
