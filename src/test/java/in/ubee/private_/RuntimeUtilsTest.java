package in.ubee.private_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import in.ubee.models.AdConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Rules of the SDK's runtime helpers that the ad paths rest on. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeUtilsTest {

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
