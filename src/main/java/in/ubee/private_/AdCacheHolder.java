/*
 * Lazily builds one shared ObjectCache of CachedItem objects, whose factory hands back a new
 * CachedItem on every create call.
 */
package in.ubee.private_;

final class AdCacheHolder {
    private static volatile ObjectCache<CachedItem> cache = null;

    static ObjectCache<CachedItem> getCache()
    {
        // Fast path without a lock through the volatile field; initCache checks for null again
        // under the class lock, so callers that race past here still build only one cache.
        if (cache == null) {
            initCache();
        }
        return cache;
    }

    synchronized static void initCache()
    {
        if (cache == null) {
            ObjectFactory<CachedItem> factory = new ObjectFactory<CachedItem>() {
                @Override
                public CachedItem create()
                {
                    return createItem();
                }

                public CachedItem createItem()
                {
                    return new CachedItem();
                }
            };
            cache = new ObjectCache<CachedItem>(factory, 200);
        }
    }
}
