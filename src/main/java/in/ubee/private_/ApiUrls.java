/*
 * Central table of REST endpoints for the maps, ads and location services, plus fixed locations
 * for configuration files. Each endpoint is a static ApiRequest template built once at class load
 * from a base URL. The public factory methods start a new ApiRequest from a template, fill its
 * path slots with formatUrl, add query parameters such as access_token, and call build. Outside
 * this class, most endpoints are reachable only through these factory methods.
 */
package in.ubee.private_;

public final class ApiUrls {

    /**
     * Static fields initialise in textual order, so these three base URLs must stay above the
     * templates that concatenate them. If they were moved below, the templates would be built from
     * null and start with the text null.
     */
    private static final String mapsBaseUrl = getMapsBaseUrl();
    private static final String adsBaseUrl = getAdsBaseUrl();
    private static final String locationBaseUrl = getLocationBaseUrl();

    // MAPS
    public static final ApiRequest mapsOauthTokenUrl = ApiRequest.post(mapsBaseUrl + "/oauth/token");
    /**
     * These templates stay private; the two OAuth token templates are the only ones exposed
     * directly.
     */
    private static final ApiRequest retailsUrl = ApiRequest.get(mapsBaseUrl + "/retails");
    private static final ApiRequest retailImageUrl = ApiRequest.get(mapsBaseUrl + "/retails/%s/image");
    private static final ApiRequest retailThumbUrl = ApiRequest.get(mapsBaseUrl + "/retails/%s/image/thumb");
    private static final ApiRequest retailNavigationDataUrl = ApiRequest.get(mapsBaseUrl + "/retails/%s/navigation_data");
    private static final ApiRequest retailNavigationGraphUrl = ApiRequest.get(mapsBaseUrl + "/retails/%s/navigation_graph");
    private static final ApiRequest crowdFingerprintsUrl = ApiRequest.post(mapsBaseUrl + "/crowd/fingerprints");
    private static final ApiRequest retailMapsUrl = ApiRequest.get(mapsBaseUrl + "/retails/%s/retail_maps");
    /**
     * This template has two %s slots, and retailMapSvgRequest passes retailId then mapId to
     * formatUrl to fill them.
     */
    private static final ApiRequest retailMapSvgUrl = ApiRequest.get(mapsBaseUrl + "/retails/%s/retail_maps/%s/image/svg");
    private static final ApiRequest retailAreasUrl = ApiRequest.get(mapsBaseUrl + "/retails/%s/areas");
    private static final ApiRequest retailDetailsUrl = ApiRequest.get(mapsBaseUrl + "/retails/%s");

    // ADS
    public static final ApiRequest adsOauthTokenUrl = ApiRequest.post(adsBaseUrl + "/oauth/token");
    private static final ApiRequest adForUrl = ApiRequest.get(adsBaseUrl + "/ad_for");
    private static final ApiRequest feedUrl = ApiRequest.get(adsBaseUrl + "/feed");
    private static final ApiRequest categoriesUrl = ApiRequest.get(adsBaseUrl + "/categories");
    private static final ApiRequest nearbyPushUrl = ApiRequest.get(adsBaseUrl + "/retails/near/push");

    // LOCATION
    private static final ApiRequest locationLocateUrl = ApiRequest.post(locationBaseUrl + "/location/locate");

    private static String getAdsBaseUrl()
    {
        // Only a default branch exists, so each of these getters returns one fixed base URL
        // whatever environment DebugLog reports.
        switch (DebugLog.getEnvironment()) {
            default:
                return "https://ads.example:443/api/v2";
        }
    }

    private static String getMapsBaseUrl()
    {
        switch (DebugLog.getEnvironment()) {
            default:
                return "https://maps.example:443/api/v1";
        }
    }

    private static String getLocationBaseUrl()
    {
        switch (DebugLog.getEnvironment()) {
            default:
                return "https://location.example:443/v2";
        }
    }

    // region MAPS
    public static ApiRequest retailsRequest(String token)
    {
        return new ApiRequest(retailsUrl).addParam("access_token", token).build();
    }

    /**
     * Fills a URL template supplied by the caller using plain text replacement, which replaces
     * every occurrence of {lat}, {lng} and {limit} and leaves the template unchanged where a
     * placeholder is absent. For example, a template ending in lat={lat}&lng={lng}&n={limit},
     * given 1.5, -2.25 and 10, becomes lat=1.5&lng=-2.25&n=10. Doubles are written in
     * Double.toString form, so a latitude of 0.0001 becomes 1.0E-4.
     */
    public static ApiRequest fillTemplateUrl(String urlTemplate, double latitude, double longitude, int limit, String token)
    {
        String fullUrl = urlTemplate
                .replace("{lat}", String.valueOf(latitude))
                .replace("{lng}", String.valueOf(longitude))
                .replace("{limit}", String.valueOf(limit));
        return new ApiRequest(ApiRequest.GET, fullUrl).addParam("access_token", token).build();
    }

    /**
     * The retailId fills the single %s slot, and the version and token become query parameters.
     */
    public static ApiRequest retailImageRequest(String retailId, long version, String token)
    {
        return new ApiRequest(retailImageUrl)
                .formatUrl(retailId)
                .addParam("access_token", token)
                .addParam("version", version).build();
    }

    public static ApiRequest retailThumbRequest(String retailId, long version, String token)
    {
        return new ApiRequest(retailThumbUrl)
                .formatUrl(retailId)
                .addParam("access_token", token)
                .addParam("version", version).build();
    }

    public static ApiRequest retailNavigationDataRequest(String retailId)
    {
        return new ApiRequest(retailNavigationDataUrl).formatUrl(retailId).build();
    }

    public static ApiRequest retailNavigationGraphRequest(String retailId, String token)
    {
        return new ApiRequest(retailNavigationGraphUrl).formatUrl(retailId).addParam("access_token", token).build();
    }

    /**
     * A POST template with no path slots; nothing is added to it before build.
     */
    public static ApiRequest crowdFingerprintsRequest()
    {
        return new ApiRequest(crowdFingerprintsUrl).build();
    }

    public static ApiRequest retailMapsRequest(String retailId, String token)
    {
        return new ApiRequest(retailMapsUrl).formatUrl(retailId).addParam("access_token", token).build();
    }

    public static ApiRequest retailMapSvgRequest(String retailId, String mapId, long version, String token)
    {
        return new ApiRequest(retailMapSvgUrl)
                .formatUrl(retailId, mapId)
                .addParam("version", version)
                .addParam("access_token", token)
                .build();
    }

    public static ApiRequest retailAreasRequest(String retailId, String token)
    {
        return new ApiRequest(retailAreasUrl).formatUrl(retailId).addParam("access_token", token).build();
    }

    public static ApiRequest retailDetails(String retailId, String token)
    {
        return new ApiRequest(retailDetailsUrl).formatUrl(retailId).addParam("access_token", token).build();
    }
    // endregion

    // region ADS
    public static ApiRequest adForRequest(String token)
    {
        // The ads endpoints take only the token as a query parameter.
        return new ApiRequest(adForUrl).addParam("access_token", token).build();
    }

    public static ApiRequest feedRequest(String token)
    {
        return new ApiRequest(feedUrl).addParam("access_token", token).build();
    }

    public static ApiRequest categoriesRequest(String token)
    {
        return new ApiRequest(categoriesUrl).addParam("access_token", token).build();
    }
    // endregion

    // region LOCATION
    public static ApiRequest locationLocateRequest()
    {
        // Like crowdFingerprintsRequest, a POST that adds nothing before build.
        return new ApiRequest(locationLocateUrl).build();
    }
    // endregion

    // region CONFIG
    public static ApiRequest crowdsourcingConfigUrl()
    {
        // The configuration locations are absolute URLs that do not depend on the base URLs or the
        // environment, and each call builds a new GET request with no token.
        return new ApiRequest(ApiRequest.GET, "https://s3.amazonaws.com/mobile-api/Android/v1.6/Config/crowdsourcing.conf");
    }

    public static ApiRequest serviceConfigUrl()
    {
        return new ApiRequest(ApiRequest.GET, "https://s3.amazonaws.com/mobile-api/Android/v1.6/Config/service.conf");
    }

    public static ApiRequest locationConfigUrl()
    {
        return new ApiRequest(ApiRequest.GET, "https://s3.amazonaws.com/mobile-api/Android/v1.6/Config/location.conf");
    }

    public static ApiRequest scanConfigUrl() {
        return new ApiRequest(ApiRequest.GET, "https://s3.amazonaws.com/mobile-api/Android/v1.6/Config/scan.conf");
    }
    // endregion
}
