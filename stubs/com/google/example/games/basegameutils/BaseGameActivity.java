// Stand-in for the BaseGameUtils sample's BaseGameActivity (not the real library): a FragmentActivity
// holding a games client. Signing in picks the stand-in account; once the player has signed in (and
// until sign-out) every screen connects again on start without asking, as the real services remember
// the account (kept in shared preferences, so across restarts too); before that, start reports
// onSignInFailed.
package com.google.example.games.basegameutils;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends FragmentActivity {

    private static final String TAG = "BaseGameActivity";

    private static final String PREFS = "GAMEHELPER_SHARED_PREFS";
    private static final String KEY_CONNECT_ON_START = "connect_on_start";

    private final GoogleApiClient apiClient = new GoogleApiClient();

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();

    @Override
    protected void onStart() {
        super.onStart();
        if (getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(KEY_CONNECT_ON_START, false)) {
            connect();
        } else {
            onSignInFailed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    protected GoogleApiClient getApiClient() {
        return apiClient;
    }

    protected boolean isSignedIn() {
        return apiClient.isConnected();
    }

    protected void beginUserInitiatedSignIn() {
        if (apiClient.isConnected()) {
            onSignInSucceeded();
        } else {
            connect();
        }
    }

    protected void signOut() {
        if (apiClient.isConnected()) {
            apiClient.disconnect();
            setConnectOnStart(false);
            Log.i(TAG, "Signed out");
        }
    }

    private void connect() {
        apiClient.connect();
        setConnectOnStart(apiClient.isConnected());
        if (apiClient.isConnected()) {
            Log.i(TAG, "Signed in as " + apiClient.getAccountName());
            onSignInSucceeded();
        } else {
            Log.i(TAG, "Sign-in failed: no account");
            onSignInFailed();
        }
    }

    private void setConnectOnStart(boolean connect) {
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(KEY_CONNECT_ON_START, connect).commit();
    }
}
