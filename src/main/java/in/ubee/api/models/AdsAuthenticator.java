/*
 * Ties AuthToken's stored credentials and token expiry to the ads API, under its own preferences
 * name and token endpoint.
 */
package in.ubee.api.models;

import android.content.Context;

import in.ubee.private_.ApiRequest;
import in.ubee.private_.ApiUrls;

/**
 * Credentials and token of the ads API.
 */
public final class AdsAuthenticator extends AuthToken {

    public AdsAuthenticator(Context context) {
        super(context, "ads");
    }

    @Override
    public ApiRequest getAuthEndpoint() {
        return ApiUrls.adsOauthTokenUrl;
    }
}
