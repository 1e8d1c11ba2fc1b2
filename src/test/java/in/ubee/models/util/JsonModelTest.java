/*
 * Checks JSON model mapping. NotificationSettings reads a config object by JSON key, keeps
 * defaults for absent keys and throws InvalidMappingException for a wrongly typed value.
 * RetailMap.parseListFromJSON builds its entries as the subclass it is given.
 */
package in.ubee.models.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import in.ubee.models.RetailMap;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.private_.NotificationSettings;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Robolectric runner supplies Android's org.json classes to the JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonModelTest {

    /** @JsonField(name=): an ad response's "config"; absent keys keep defaults, a wrong type fails. */
    @Test
    public void mapsNotificationSettingsByName() throws Exception {
        NotificationSettings settings = new NotificationSettings(
                new JSONObject("{\"next_notification\":3600000,\"trusted\":true}"));
        assertEquals(3600000L, settings.getNextNotificationTime());
        // With only next_notification given, the secondary time comes out equal to it, 3600000.
        assertEquals(3600000L, settings.getNextNotificationSecondary());
        assertTrue(settings.isTrusted());
        // An empty object leaves trusted at its default, false.
        assertFalse(new NotificationSettings(new JSONObject("{}")).isTrusted());
        try {
            new NotificationSettings(new JSONObject("{\"trusted\":\"maybe\"}"));
            // Reached only if the string "maybe" was accepted for the boolean field.
            throw new AssertionError("wrong type accepted");
        } catch (InvalidMappingException expected) {
        }
    }

    /** A RetailMap subclass parses its list as its own class. */
    @Test
    public void parsesRetailMapsAsGivenClass() throws Exception {
        // Entries come from the "retail_maps" array; here one map with floor 2.
        List<RetailMap> maps = RetailMap.parseListFromJSON(FloorMap.class,
                new JSONObject("{\"retail_maps\":[{\"id\":\"m1\",\"floor\":2}]}"));
        assertTrue(maps.get(0) instanceof FloorMap);
        assertEquals(2, maps.get(0).getFloor());
    }

    /**
     * An empty subclass is enough to show that entries take the class passed in.
     */
    public static class FloorMap extends RetailMap {
    }
}
