/*
 * Exposes leaderboard intents and score submission through the games client that b_2.a returns for
 * an API client, with the shorter overloads filling in default arguments.
 */
package com.google.android.gms.games.internal.a;

import android.content.Intent;

public final class g implements com.google.android.gms.games.a.a_2 {
    @Override
    public Intent a(com.google.android.gms.common.api.d googleApiClient, String leaderboardId) {
        // A requestedTab of -1 is the value used when the caller gives no tab.
        return a(googleApiClient, leaderboardId, -1);
    }

    public Intent a(com.google.android.gms.common.api.d apiClient, String leaderboardId, int requestedTab) {
        return com.google.android.gms.games.b_2.a(apiClient).a(leaderboardId, requestedTab);
    }

    @Override
    public void a(com.google.android.gms.common.api.d googleApiClient, String leaderboardId, long score) {
        // Submits the score without a tag by passing a null scoreTag.
        a(googleApiClient, leaderboardId, score, null);
    }

    public void a(com.google.android.gms.common.api.d apiClient, String leaderboardId, long score, String scoreTag) {
        // The first argument to the client is always null here.
        com.google.android.gms.games.b_2.a(apiClient).a(null, leaderboardId, score, scoreTag);
    }
}
