/*
 * Converts between a ContentPayloadBuilder and two in-memory lists: primary Trace items and
 * secondary AccessPointInfo items. fromPayload fills a new bundle from the payload's items and
 * extra items. toPayload does the reverse, converting each list in order and building one payload
 * from both.
 */
package in.ubee.private_;

import java.util.ArrayList;
import java.util.List;

public class ContentBundle
{
    private final List<Trace> primaryItems;
    private final List<AccessPointInfo> secondaryItems;

    public static ContentBundle fromPayload(ContentPayload.ContentPayloadBuilder contentPayload)
    {
        ContentBundle contentBundle = new ContentBundle();
        for (ContentPayload.ContentPayloadItem item : contentPayload.getItemsList()) {
            contentBundle.addPrimaryItem(Trace.fromProto(item));
        }
        for (ExtraPayload.ExtraPayloadItem item : contentPayload.getExtraItemsList()) {
            contentBundle.addSecondaryItem(AccessPointInfo.fromProto(item));
        }
        return contentBundle;
    }

    /**
     * Each element is converted one to one in list order, and nothing is filtered or de-duplicated
     * here.
     */
    public ContentPayload.ContentPayloadBuilder toPayload()
    {
        List<ContentPayload.ContentPayloadItem> primary = new ArrayList<ContentPayload.ContentPayloadItem>();
        for (Trace trace : primaryItems) {
            primary.add(trace.toProto());
        }

        List<ExtraPayload.ExtraPayloadItem> extras = new ArrayList<ExtraPayload.ExtraPayloadItem>();
        for (AccessPointInfo ap : secondaryItems) {
            extras.add(ap.toProto());
        }

        return ContentPayload.ContentPayloadBuilder.newBuilder()
                .addAllItems(primary)
                .addAllExtraItems(extras)
                .build();
    }

    public ContentBundle()
    {
        primaryItems = new ArrayList<Trace>();
        secondaryItems = new ArrayList<AccessPointInfo>();
    }

    public void addPrimaryItem(Trace trace)
    {
        primaryItems.add(trace);
    }

    public void addSecondaryItem(AccessPointInfo ap)
    {
        secondaryItems.add(ap);
    }

    /**
     * Returns the list field itself, not a copy, so changes the caller makes show up in the next
     * toPayload.
     */
    public List<AccessPointInfo> getSecondaryItems()
    {
        return secondaryItems;
    }
}
