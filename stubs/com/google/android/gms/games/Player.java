// Stand-in for Google Play games services' Player (not the real library): the signed-in player.
package com.google.android.gms.games;

public class Player {

    private final String displayName;

    Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
