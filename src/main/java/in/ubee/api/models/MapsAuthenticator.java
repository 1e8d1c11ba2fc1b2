/*
 * Ties AuthToken's stored credentials and token expiry to the maps API, under its own preferences
 * name and token endpoint.
 */
package in.ubee.api.models;

import android.content.Context;

import in.ubee.private_.ApiRequest;
import in.ubee.private_.ApiUrls;

/**
 * Credentials and token of the maps API.
 */
public final class MapsAuthenticator extends AuthToken {

    public MapsAuthenticator(Context context) {
        super(context, "maps");
    }

    @Override
    public ApiRequest getAuthEndpoint() {
        return ApiUrls.mapsOauthTokenUrl;
    }
}
