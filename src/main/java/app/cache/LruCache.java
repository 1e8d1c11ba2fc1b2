package app.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-limited cache that discards the eldest inserted items once the maximum size is exceeded.
 *
 * @param <T> type of the items to be cached.
 */
public class LruCache<T> extends LinkedHashMap<Object, T> implements Cache<T> {

    /**
     * Maximum size of the cache.
     */
    private final int maxSize;

    /**
     * Default constructor.
     */
    public LruCache() {
        // Default capacity of 50000 entries.
        this(50000);
    }

    public LruCache(int size) {
        // Not checked: a size of zero or less makes every insert evict at once, leaving the cache
        // empty.
        this.maxSize = size;
    }

    @Override
    public void putResource(Object key, T resource) {
        put(key, resource);
    }

    @Override
    public T getResource(Object key) {
        return get(key);
    }

    @Override
    public boolean contains(Object key) {
        return containsKey(key);
    }

    @Override
    protected boolean removeEldestEntry(final Map.Entry<Object, T> eldest) {
        // Runs after each put. With maxSize 3, the fourth distinct key evicts the first one
        // inserted. LinkedHashMap keeps insertion order here, so reads do not protect an entry
        // from eviction.
        return size() > maxSize;
    }
}
