package in.ubee.private_;

/**
 * Switch for verbose-level diagnostics (e.g. digests); follows DebugLog.
 */
public final class VerboseLog {

    private VerboseLog() {
    }

    public static boolean isEnabled() {
        return DebugLog.isVerboseEnabled();
    }
}
