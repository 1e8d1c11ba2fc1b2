package in.ubee.private_;

import android.util.Log;

/**
 * Bookkeeping of one stream request: where it was served from and how long it took, logged when
 * verbose logging is on.
 */
public final class RequestRecord {

    private final String resource;
    private final String data;
    private final long startedAt = System.currentTimeMillis();

    public RequestRecord(String resource, String data) {
        this.resource = resource;
        this.data = data;
    }

    public void setFromCache(boolean fromCache) {
        if (DebugLog.isVerboseEnabled()) {
            Log.v(DebugLog.TAG, resource + (data != null ? " (with body)" : "") + " served from "
                    + (fromCache ? "cache" : "network") + " in " + (System.currentTimeMillis() - startedAt) + " ms");
        }
    }
}
