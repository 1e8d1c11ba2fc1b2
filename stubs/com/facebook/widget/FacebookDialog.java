// Stand-in for the Facebook SDK's FacebookDialog (not the real library): present() starts the share
// screen for a result (an intent with action SHARE_ACTION and the link's fields as extras; no screen
// here answers it), and UiLifecycleHelper hands the result of that call to a Callback.
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class FacebookDialog {

    public static final String SHARE_ACTION = "com.facebook.platform.PLATFORM_ACTIVITY";
    /** The call id the share screen must return in its result. */
    public static final String EXTRA_CALL_ID = "com.facebook.platform.protocol.CALL_ID";
    static final int REQUEST_CODE = 0xface;

    private final Activity activity;
    private final Intent intent;

    private FacebookDialog(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public PendingCall present() {
        PendingCall call = new PendingCall(UUID.randomUUID().toString(), REQUEST_CODE);
        activity.startActivityForResult(new Intent(intent).putExtra(EXTRA_CALL_ID, call.getCallId()),
                call.getRequestCode());
        return call;
    }

    public interface Callback {

        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static class PendingCall {

        private final String callId;
        private final int requestCode;

        public PendingCall(String callId, int requestCode) {
            this.callId = callId;
            this.requestCode = requestCode;
        }

        public String getCallId() {
            return callId;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    public static class ShareDialogBuilder {

        private final Activity activity;
        private final Intent intent = new Intent(SHARE_ACTION);

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setName(String name) {
            intent.putExtra("name", name);
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            intent.putExtra("description", description);
            return this;
        }

        public ShareDialogBuilder setCaption(String caption) {
            intent.putExtra("caption", caption);
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            intent.putExtra("link", link);
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            intent.putExtra("picture", picture);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, intent);
        }
    }
}
