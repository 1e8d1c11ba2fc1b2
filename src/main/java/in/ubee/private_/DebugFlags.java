package in.ubee.private_;

/**
 * Switch for debug-level diagnostics (e.g. server error bodies); follows DebugLog.
 */
public final class DebugFlags {

    private DebugFlags() {
    }

    public static boolean isEnabled() {
        return DebugLog.isDebugEnabled();
    }
}
