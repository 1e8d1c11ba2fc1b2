/*
 * Runs config updates on background threads, one ConfigUpdateTask per start, keyed by config name
 * in a static map of weak thread references. A new thread for a name is started only when no
 * thread recorded under that name is still alive.
 */
package in.ubee.private_;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ConfigUpdateManager {

    private static HashMap<String, WeakReference<Thread>> runningThreads = new HashMap<String, WeakReference<Thread>>();

    public static void startUpdateThread(Context context, String configName, UpdatableConfig config)
    {
        try {
            if (!isUpdateRunning(configName)) {
                Runnable task = new ConfigUpdateTask(context, config);
                Thread t = new Thread(task, "Acme" + configName);
                runningThreads.put(configName, new WeakReference<Thread>(t));
                t.start();
            }
        } catch (Throwable e) {
            // Any failure is logged rather than thrown, so the config getters that trigger updates
            // still return their instance.
            ErrorLogger.log(context, "ConfigurationUpdatingManager", e);
        }
    }

    private static boolean isUpdateRunning(String configName)
    {
        WeakReference<Thread> wr = runningThreads.get(configName);
        if (wr != null) {
            Thread t = wr.get();
            if (t != null && t.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
