/*
 * Holds a user's notification settings filled from JSON through JsonModel's @JsonField bindings;
 * the no-argument constructor leaves defaults, while the JSONObject one maps fields and can throw
 * InvalidMappingException.
 */
package in.ubee.private_;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonModel;
import in.ubee.models.util.JsonModel.JsonField;

import org.json.JSONObject;

/**
 * User notification settings response object.
 */
public final class NotificationSettings extends JsonModel {
    
    /**
     * For serialization.
     */
    public NotificationSettings() {
        super();
    }
    
    /**
     * Internal instance.
     * @see AdMapper
     */
    public NotificationSettings(final JSONObject notificationSettings) throws InvalidMappingException {
        super(notificationSettings);
    }
    
    @JsonField(name = "next_notification")
    private long nextNotificationTime;
    @JsonField(name = "next_notification")
    private long nextNotificationSecondary;
    /**
     * AdMapper.getAdContent returns native ad content only when this is true.
     */
    @JsonField(name = "trusted")
    private boolean trusted;

    public long getNextNotificationTime() {
        return nextNotificationTime;
    }

    public long getNextNotificationSecondary() {
        return nextNotificationSecondary;
    }

    public boolean isTrusted() {
        return trusted;
    }
}
