package com.nornera.mediation.util;

import android.content.Context;

import in.ubee.api.Ubee;
import in.ubee.api.UbeeApi;
import in.ubee.api.UbeeOptions;

/**
 * Sets the in.ubee SDK up with the keys of the mediation server parameter.
 */
public final class NorneRaUtils {

    /**
     * Stores appId and apiKey as the ads key and secret and initialises the SDK with them. An SDK
     * already running with other keys is rebuilt, so the keys AdMob sends are the ones used.
     */
    public static void setupNorneRa(Context context, String appId, String apiKey) {
        UbeeOptions options = UbeeOptions.getInstance(context);
        boolean changed = !appId.equals(options.getAdsKey()) || !apiKey.equals(options.getAdsSecret());
        options.setAdsKey(appId, apiKey);
        if (changed && UbeeApi.isReady()) {
            UbeeApi.getInstance(context, options, true);
        } else {
            Ubee.init(context, options);
        }
    }
}
