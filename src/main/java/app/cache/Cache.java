package app.cache;

/**
 * Implementations decide eviction and null handling; a null from getResource can mean a missing
 * key or a stored null, so use contains to tell them apart.
 */
public interface Cache<T> {

    /**
     * Gets a resource from the cache.
     *
     * @param key key that identifies the resource
     * @return resource instance of the resource or <b>null</b> if no resource was found for the given key
     */
    public T getResource(Object key);

    /**
     * Puts a resource in the cache.
     *
     * @param key      key that identifies the resource
     * @param resource resource instance
     */
    public void putResource(Object key, T resource);

    /**
     * Checks if resource exists in cache.
     *
     * @param key key of the resource
     * @return true if the cache contains an entry for the key, false otherwise
     */
    public boolean contains(Object key);

    /**
     * Tests if the cache is empty.
     *
     * @return true if the cache is empty, false otherwise.
     */
    public boolean isEmpty();
}
