/*
 * Returns the current player by asking the games client obtained from the API client.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.Player;

public final class j implements com.google.android.gms.games.i {
    @Override
    public Player a(com.google.android.gms.common.api.d googleApiClient) {
        return com.google.android.gms.games.b_2.a(googleApiClient).f();
    }
}
