package in.ubee.private_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import in.ubee.api.exception.UbeeAPIException;
import in.ubee.api.exception.util.ExceptionMapping;
import in.ubee.models.AdConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Rules of the SDK's runtime helpers that the ad, init and image paths rest on. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeUtilsTest {

    @After
    public void resetLogging() {
        ShadowLog.setLoggable(DebugLog.TAG, Log.INFO);
        DebugLog.setEnabled(false);
        DebugLog.initialize();
    }

    @Test
    public void exceptionMappingWrapsAndLogs() {
        DebugLog.setEnabled(false);
        UbeeAPIException api = new UbeeAPIException("The API was not initialized");
        assertSame(api, ExceptionMapping.parseException(api));

        IllegalStateException cause = new IllegalStateException("boom");
        UbeeAPIException mapped = ExceptionMapping.parseException(cause);
        assertEquals("IllegalStateException: boom", mapped.getMessage());
        assertSame(cause, mapped.getCause());
        // logging is off: only the forced form writes
        assertTrue(ShadowLog.getLogsForTag(ExceptionMapping.TAG).isEmpty());
        ExceptionMapping.parseException(cause, true);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag(ExceptionMapping.TAG).get(0).type);
        DebugLog.setEnabled(true);
        ExceptionMapping.parseException(cause);
        assertEquals(2, ShadowLog.getLogsForTag(ExceptionMapping.TAG).size());
    }

    @Test
    public void mainThreadPostingOrder() throws Exception {
        final List<String> order = new ArrayList<String>();
        ContextValidator.post(() -> order.add("posted"));
        ContextValidator.execute(() -> order.add("executed"));
        Thread background = new Thread(() -> ContextValidator.execute(() -> order.add("from background")));
        background.start();
        background.join();
        assertEquals(Arrays.asList("executed"), order);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("executed", "posted", "from background"), order);

        CancelableTask kept = new CancelableTask() {
            @Override
            public void execute() {
                order.add("kept");
            }
        };
        CancelableTask cancelled = new CancelableTask() {
            @Override
            public void execute() {
                order.add("cancelled");
            }
        };
        ContextValidator.postDelayed(kept, 30, TimeUnit.SECONDS);
        ContextValidator.postDelayed(cancelled, 30, TimeUnit.SECONDS);
        cancelled.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(3, order.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("executed", "posted", "from background", "kept"), order);
    }

    @Test
    public void cancelDropsQueuedTask() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch busy = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            TaskExecutor.execute(() -> {
                busy.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        assertTrue(busy.await(5, TimeUnit.SECONDS));
        final CountDownLatch droppedRan = new CountDownLatch(1);
        Runnable dropped = droppedRan::countDown;
        TaskExecutor.execute(dropped);
        TaskExecutor.cancel(dropped);
        release.countDown();
        assertFalse(droppedRan.await(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void requestsOfBusyAdTasksStillRun() throws Exception {
        // as in AdLoadTask.fetchAd, a task on the pool submits its request and waits; here all five threads at once
        final CountDownLatch started = new CountDownLatch(5), answered = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            TaskExecutor.execute(() -> {
                try {
                    started.countDown();
                    started.await();
                    TaskExecutor.submit(() -> "ad").get(2, TimeUnit.SECONDS);
                    answered.countDown();
                } catch (Exception e) {
                    // the request timed out
                }
            });
        }
        assertTrue(answered.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void adConfigIsKeptForLaterRuns() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        ConfigManager.getInstance(app).setAdConfig(new AdConfig(new JSONObject("{\"next_notification\":60000}")));
        // a new process reads it back and sends it with its ad requests
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        JSONObject params = new JSONObject();
        ConfigManager.getInstance(app).getAdConfig().appendTo(params);
        assertEquals(60000, params.getJSONObject("config").getLong("next_notification"));
    }
}
