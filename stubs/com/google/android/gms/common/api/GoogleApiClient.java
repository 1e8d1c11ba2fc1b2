// Stand-in for Google Play services' GoogleApiClient (not the real library): a connection to the games
// service for the account the system property stub.games.player names (default "Jogador"; an empty
// value means the device has no account, so connecting fails).
package com.google.android.gms.common.api;

public class GoogleApiClient {

    private String accountName = null;

    public void connect() {
        String name = System.getProperty("stub.games.player", "Jogador");
        accountName = name.length() > 0 ? name : null;
    }

    public void disconnect() {
        accountName = null;
    }

    public boolean isConnected() {
        return accountName != null;
    }

    /** The signed-in account's name, null while disconnected. */
    public String getAccountName() {
        return accountName;
    }
}
