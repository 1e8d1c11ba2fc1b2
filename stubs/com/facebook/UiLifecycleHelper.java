// Stand-in for the Facebook SDK's UiLifecycleHelper (not the real library): tracks the pending share
// call across the activity's life and hands its result to the callback. There are no Facebook sessions.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    private static final String KEY_CALL_ID = "com.facebook.UiLifecycleHelper.pendingCallId";
    private static final String KEY_REQUEST_CODE = "com.facebook.UiLifecycleHelper.pendingRequestCode";

    private FacebookDialog.PendingCall pendingCall = null;

    /** sessionCallback: a session status callback, unused as this stand-in has no sessions. */
    public UiLifecycleHelper(Activity activity, Object sessionCallback) {
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CALL_ID)) {
            pendingCall = new FacebookDialog.PendingCall(savedInstanceState.getString(KEY_CALL_ID),
                    savedInstanceState.getInt(KEY_REQUEST_CODE));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (pendingCall != null) {
            outState.putString(KEY_CALL_ID, pendingCall.getCallId());
            outState.putInt(KEY_REQUEST_CODE, pendingCall.getRequestCode());
        }
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
        pendingCall = call;
    }

    /**
     * A result for the pending call completes it, unless it is missing or belongs to another call;
     * then the callback hears of an error.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
        if (pendingCall == null || pendingCall.getRequestCode() != requestCode) {
            return;
        }
        FacebookDialog.PendingCall call = pendingCall;
        pendingCall = null;
        Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
        if (data == null || !call.getCallId().equals(data.getStringExtra(FacebookDialog.EXTRA_CALL_ID))) {
            callback.onError(call, new Exception("The share dialog was cancelled."), extras);
        } else {
            Log.i("Facebook", "Share completed");
            callback.onComplete(call, extras);
        }
    }
}
