package in.ubee.models.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import in.ubee.models.Category;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.private_.ApiRequest;
import in.ubee.private_.NotificationSettings;
import in.ubee.private_.UpdatableConfig;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonModelTest {

    /** @JsonField(value=): the ads server's categories; the set keeps one category per id. */
    @Test
    public void mapsCategoriesByValue() throws Exception {
        JSONObject json = new JSONObject("{\"categories\":[{\"id\":\"food\",\"name\":\"Food\"},"
                + "{\"id\":\"food\",\"name\":\"Meals\"},{\"id\":\"other\",\"name\":\"Other\"}]}");
        List<Category> list = Category.parseListFromJSONArray(json.getJSONArray("categories"));
        assertEquals(3, list.size());
        assertEquals("Meals", list.get(1).getName());
        assertEquals(2, Category.parseSetFromJSON(json).size());
        assertEquals("Other", Category.parseListToJSONArray(list).getJSONObject(2).getString("name"));
    }

    /** @JsonField(name=): an ad response's "config"; absent keys keep defaults, a wrong type fails. */
    @Test
    public void mapsNotificationSettingsByName() throws Exception {
        NotificationSettings settings = new NotificationSettings(
                new JSONObject("{\"next_notification\":3600000,\"trusted\":true}"));
        assertEquals(3600000L, settings.getNextNotificationTime());
        assertEquals(3600000L, settings.getNextNotificationSecondary());
        assertTrue(settings.isTrusted());
        assertFalse(new NotificationSettings(new JSONObject("{}")).isTrusted());
        try {
            new NotificationSettings(new JSONObject("{\"trusted\":\"maybe\"}"));
            throw new AssertionError("wrong type accepted");
        } catch (InvalidMappingException expected) {
        }
    }

    static class TestConfig extends UpdatableConfig {
        @JsonModel.JsonField(key = "interval")
        long interval;

        TestConfig(Context context) {
            super(context);
        }

        @Override
        protected void resetDefaults() {
            interval = 5;
        }

        @Override
        public ApiRequest getConfigUrl() {
            return null;
        }

        @Override
        protected long getUpdateIntervalMillis() {
            return interval;
        }

        @Override
        protected String getConfigName() {
            return "TestConfig";
        }
    }

    /** @JsonField(key=): a downloaded config is persisted and a new instance restores it. */
    @Test
    public void persistsUpdatableConfigByKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(5L, new TestConfig(context).interval);
        new TestConfig(context).loadFromJson(context, new JSONObject("{\"interval\":60000}"));
        assertEquals(60000L, new TestConfig(context).interval);
    }
}
