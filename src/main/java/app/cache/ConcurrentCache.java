package app.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache implementation that does not discard items.
 *
 * @param <T> Type of the data to be cached.
 */
public class ConcurrentCache<T> extends ConcurrentHashMap<Object, T> implements Cache<T> {

    /**
     * Puts a resource in the cache.
     *
     * @param key      key that identifies the resource
     * @param resource resource instance
     */
    @Override
    public void putResource(Object key, T resource) {
        // ConcurrentHashMap rejects null keys and null values with a NullPointerException, so
        // neither may be null here.
        put(key, resource);
    }

    /**
     * Gets a resource from the cache.
     *
     * @param key key that identifies the resource
     * @return resource instance of the resource or <b>null</b> if no resource was found for the given key
     */
    @Override
    public T getResource(Object key) {
        // Because null values cannot be stored, a null result here always means the key is absent.
        return get(key);
    }

    @Override
    public boolean contains(Object key) {
        // A null key throws NullPointerException here as well.
        return containsKey(key);
    }
}
