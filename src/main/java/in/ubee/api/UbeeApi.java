package in.ubee.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import in.ubee.api.ads.core.AdRequestParams;
import in.ubee.api.ads.notification.NotificationAdRequest;
import in.ubee.api.ads.notification.NotificationAdsCallbackManager;
import in.ubee.api.exception.AdvertisementException;
import in.ubee.api.exception.UbeeAPIException;
import in.ubee.api.exception.util.ExceptionMapping;
import in.ubee.api.location.LocationCallback;
import in.ubee.api.location.LocationReporter;
import in.ubee.api.location.LocationService;
import in.ubee.api.location.LocationTracker;
import in.ubee.api.location.OnLocationListener;
import in.ubee.api.maps.MapsManager;
import in.ubee.api.models.Ad;
import in.ubee.api.models.AdModel;
import in.ubee.api.models.AdsAuthenticator;
import in.ubee.api.models.AuthToken;
import in.ubee.api.models.Location;
import in.ubee.api.models.MapsAuthenticator;
import in.ubee.api.models.RetailPayload;
import in.ubee.communication.exception.UnauthorizedException;
import in.ubee.models.Category;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.exceptions.MappingErrorHandler;
import in.ubee.models.exceptions.RetailMapsException;
import in.ubee.private_.ApiRequest;
import in.ubee.private_.ApiUrls;
import in.ubee.private_.ArgumentValidator;
import in.ubee.private_.AuthChecker;
import in.ubee.private_.BaseController;
import in.ubee.private_.CacheManager;
import in.ubee.private_.ConfigLoader;
import in.ubee.private_.ContextValidator;
import in.ubee.private_.DebugLog;
import in.ubee.private_.DebugLogger;
import in.ubee.private_.ErrorLogger;
import in.ubee.private_.LocaleUtils;
import in.ubee.private_.SessionInitializer;
import in.ubee.private_.StreamReader;
import in.ubee.private_.UpdatableConfig;
import in.ubee.resources.exception.ApplicationException;
import in.ubee.resources.exception.ErrorHandlerManager;
import in.ubee.resources.exception.UbeeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for interaction with the remote API.
 */
public final class UbeeApi extends BaseController {

    private final UbeeOptions options;
    private final Context appContext;

    private final AuthToken mapsAuth;
    private final AuthToken adsAuth;

    private static UbeeApi instance;

    private final MapsManager mapsManager;
    private final LocationTracker locationTracker;
    private final LocationReporter locationReporter;

    /**
     * @param context the current context
     * @return Default instance of the UbeeApi.
     */
    public static UbeeApi getInstance(Context context) {
        return getInstance(context, null, false);
    }

    /**
     * @param context the current context
     * @param options {@link UbeeOptions} setup options, containing your mapsKey and adsKey
     * @return Default instance of the UbeeApi. If there isn't already an instance created, a new
     *         one will be created. The UbeeOptions parameter will be ignored if there is already
     *         an instance. Also please not that if a new instance is created will also be used, as
     *         default, for {@link #getInstance(Context)}.
     */
    public static UbeeApi getInstance(Context context, UbeeOptions options) {
        return getInstance(context, options, false);
    }

    /**
     * Same as {@link #getInstance(Context, UbeeOptions)}, but can force creation of a new instance.
     */
    public static UbeeApi getInstance(Context context, UbeeOptions options, boolean forceCreateNew) {
        ContextValidator.validate(context);
        ArgumentValidator.checkNotNull(context, "Context");
        // This runs on every call, even when the existing instance is returned.
        AuthChecker.prepare();

        // forceCreateNew replaces the shared instance. Objects returned earlier keep working, but
        // from now on getInstance(Context) returns the new one.
        if (forceCreateNew || instance == null) {
            //Fall back to the default options
            if (options == null) {
                // Options are read only when a new instance is built. If an instance already
                // exists, the options argument is ignored.
                options = UbeeOptions.getInstance(context);
            }

            // The application context is stored so the singleton does not keep an Activity alive.
            // The constructor runs before instance is assigned, so anything it calls sees the
            // previous instance, or null, through isReady() and getInstance.
            instance = new UbeeApi(context.getApplicationContext(), options);
        }

        return instance;
    }

    /**
     * 
     * @return true if UbeeApi is ready to be used (is constructed and valid)
     */
    public static boolean isReady() {
        // This never creates an instance, so it stays false until getInstance has been called.
        return instance != null && instance.getOptions() != null &&
                !AuthChecker.isBlocked("");
    }

    /**
     * 
     * @return true if UbeeApi is ready to be used, it is valid and an authorized user was specified
     */
    public static boolean isAuthorized() {
        // Same as isReady(), plus an authorized user must be present.
        return instance != null && instance.getOptions() != null &&
                !AuthChecker.isBlocked("") && AuthChecker.hasAuthorizedUser();
    }

    private UbeeApi(Context context, UbeeOptions options) {
        super(context);
        appContext = context;
        if (DebugLog.isDebugEnabled()) {
            Log.d("AdKit", "Sdk api v1.6 is running");
        }

        // AuthChecker is set up and its saved state loaded before ads are enabled and before
        // either authenticator is built.
        AuthChecker.init(context);
        AuthChecker.loadState();

        // Ads are enabled here only when an ads key is set.
        if (!ArgumentValidator.isEmpty(options.getAdsKey())) {
            AuthChecker.enableAds(context);
        }

        this.options = options;

        mapsManager = new MapsManager(context);
        locationTracker = new LocationTracker(context);
        locationReporter = new LocationReporter(context);

        mapsAuth = new MapsAuthenticator(context);
        mapsAuth.setCredentials(context, options.getMapsKey(), options.getMapsSecret());

        adsAuth = new AdsAuthenticator(context);
        adsAuth.setCredentials(context, options.getAdsKey(), options.getAdsSecret());

        //Init cache and update configuration
        CacheManager.getInstance(context).setCacheSize(options.getCacheSize());
        // The cache size from the options is applied before the configuration update starts.
        ConfigLoader.getInstance(context).update();

        // LocationService uses the maps credentials when they exist and the ads credentials
        // otherwise. With neither, it is not set up here.
        if (mapsAuth.hasCredentials()) {
            LocationService.init(context.getApplicationContext(), mapsAuth);

        } else if (adsAuth.hasCredentials()) {
            LocationService.init(context.getApplicationContext(), adsAuth);
        }

        //Notify NotificationAdsCallbackManager that client started
        NotificationAdsCallbackManager.getInstance(context).ensureAlarmScheduled(context);
        
        //Handle session saving and initializing
        SessionInitializer.getInstance(context).start();
    }

    /**
     * Get the retails visible with the current maps key.
     * @return the retails in raw form.
     */
    public JSONObject getRetails() throws UbeeException {
        AuthChecker.checkMapsAccess(appContext);
        try {
            AuthChecker.checkToken(mapsAuth);
            return super.getRequester().execute(ApiUrls.retailsRequest(mapsAuth.getAccessToken()));

        } catch (UnauthorizedException ex) {
            // The token is refreshed once and the request repeated with the new token. The access
            // check above runs only once, before the first try.
            refreshToken(mapsAuth);
            return super.getRequester().execute(ApiUrls.retailsRequest(mapsAuth.getAccessToken()));
        }
    }

    /**
     * Query nearest Offer retails according to the specified {@link Ad}
     *
     * @param ad Advertisement object
     * @param latitude
     * @param longitude
     * @param limit
     * @return the retails that have published a offer for the provided ad in raw format,
     *         or null if the ad is not an offer.
     * @throws UbeeException 
     */
    public JSONObject getNearestRetails(Ad ad, double latitude, double longitude, int limit) throws UbeeException {
        AuthChecker.checkLocationAccess(appContext);
        // The access check runs first, so a caller without location access gets an exception even
        // for ads that are not offers. Those ads return null without any request.
        if (!ad.isOffer()) {
            return null;
        }

        try {
            AuthChecker.checkToken(adsAuth);
            return super.getRequester().execute(ApiUrls.fillTemplateUrl(ad.getNearestRetailsUrl(),
                    latitude, longitude, limit, adsAuth.getAccessToken()));
            
        } catch (UnauthorizedException ex) {
            refreshToken(adsAuth);
            return super.getRequester().execute(ApiUrls.fillTemplateUrl(ad.getNearestRetailsUrl(),
                    latitude, longitude, limit, adsAuth.getAccessToken()));
        }
    }

    /**
     * Gets retail image stream.
     *
     * @param retailId The retail id of the retail.
     * @param version The image version.
     * @param useCache Specifies if this read may be served from the cache.
     *
     * @return the stream result of the call.
     *
     * @throws UbeeException
     */
    public InputStream getRetailImageStream(String retailId, long version, 
            boolean useCache) throws UbeeException {
        // Arguments are checked before access, so a bad id fails the same way whether or not
        // access is granted.
        ArgumentValidator.checkNotEmpty(retailId, "Retail Id");
        AuthChecker.checkMapsAccess(appContext);
        HeaderGroup headers = new HeaderGroup();
        // The response is a raw stream of any content type, so any type is accepted.
        headers.addHeader(new BasicHeader("Accept", "*/*"));

        try {
            AuthChecker.checkToken(mapsAuth);
            // The token is read again in each branch, so the retry uses the refreshed one.
            return super.getRequester().openStream(ApiUrls.retailImageRequest(retailId, 
                    version, mapsAuth.getAccessToken()).getUrl(), headers, useCache);
        } catch (UnauthorizedException ex) {
            refreshToken(mapsAuth);
            return super.getRequester().openStream(ApiUrls.retailImageRequest(retailId, 
                    version, mapsAuth.getAccessToken()).getUrl(), headers, useCache);
        }
    }

    /**
     * Gets retail image thumbnail stream.
     *
     * @param retailId The retail id of the retail.
     * @param version The image version.
     * @param useCache Specifies if this read may be served from the cache.
     * 
     * @return the stream result of the call.
     *
     * @throws UbeeException
     */
    public InputStream getRetailThumbStream(String retailId, long version, 
            boolean useCache) throws UbeeException {
        ArgumentValidator.checkNotEmpty(retailId, "Retail Id");
        
        AuthChecker.checkMapsAccess(appContext);
        HeaderGroup headers = new HeaderGroup();
        headers.addHeader(new BasicHeader("Accept", "*/*"));
        
        try {
            AuthChecker.checkToken(mapsAuth);
            return super.getRequester().openStream(ApiUrls.retailThumbRequest(retailId,
                    version, mapsAuth.getAccessToken()).getUrl(), headers, useCache);
        } catch (UnauthorizedException ex) {
            refreshToken(mapsAuth);
            return super.getRequester().openStream(ApiUrls.retailThumbRequest(retailId,
                    version, mapsAuth.getAccessToken()).getUrl(), headers, useCache);
        }
    }

    /**
     * Fetches a image that represents the Bitmap at the specified url.
     * @param url to retrieve image
     * @param resourceId the id of the resource, its key in the cache
     * @return a bitmap that represents the resource requested and downloaded.
     * @throws in.ubee.resources.exception.UbeeException in case something goes wrong
     */
    public Bitmap getBitmap(String url, String resourceId) throws UbeeException{
        // No auth is passed, so the stream is requested without a token. BitmapFactory returns
        // null when the data is not a decodable image.
        try (InputStream stream = openStream(url, resourceId, null)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException ex) {
            throw new UbeeAPIException("Bitmap stream could not be closed", ex);
        }
    }

    /**
     * Fetches the string representation from the received url.
     * 
     * @param url url to read from.
     * @return the string representation from the received url.
     * @throws in.ubee.resources.exception.UbeeException 
     */
    public String fetchString(String url) throws UbeeException {
        try {
            // No resource id and no auth are passed. Read errors become UbeeAPIException.
            return StreamReader.readString(openStream(url, null, null));

        } catch (IOException ex) {
            throw new UbeeAPIException("Response could not be converted to string", ex);
        }
    }

    /**
     * Every caller in this class passes a null auth, so the stream is always requested directly.
     */
    private InputStream openStream(String url, String resourceId, AuthToken auth) throws UbeeException {
        ArgumentValidator.checkNotEmpty(url, "url");

        HeaderGroup headers = new HeaderGroup();
        headers.addHeader(new BasicHeader("Accept", "*/*"));
        
        InputStream inputStream = null;
        DebugLogger logger = new DebugLogger();
        if (auth == null) {
            inputStream = super.getRequester().openStream(url, headers, resourceId);
        } else {
            try {
                AuthChecker.checkToken(auth);

            } catch (UnauthorizedException ex) {
                refreshToken(auth);
                inputStream = super.getRequester().openStream(url, headers, resourceId);
            }
        }
        // The elapsed time is logged only when verbose logging is on.
        logger.logElapsed("Request Input stream from url " + url, DebugLog.isVerboseEnabled());

        return inputStream;
    }

    /**
     * Get the maps of a retail.
     *
     * @param retailId The retail id of the retail.
     *
     * @return The retail maps in raw form.
     */
    public JSONObject getRetailMaps(String retailId) throws UbeeException {
        ArgumentValidator.checkNotEmpty(retailId, "Retail Id");
        AuthChecker.checkMapsAccess(appContext);
        try {
            AuthChecker.checkToken(mapsAuth);
            return super.getRequester().execute(ApiUrls.retailMapsRequest(retailId, mapsAuth.getAccessToken()));
        } catch (UnauthorizedException ex) {
            refreshToken(mapsAuth);
            return super.getRequester().execute(ApiUrls.retailMapsRequest(retailId, mapsAuth.getAccessToken()));
        }
    }

    /**
     * Gets the image stream of a retail map.
     *
     * @param retailId The retail id.
     * @param retailMapId The retail map id.
     * @param retailMapCreated When the retailMap image received was created
     * @param useCache Specifies if this read may be served from the cache.
     * @throws UbeeException
     * @return The image stream of the retail map.
     */
    public InputStream getRetailMapImageStream(String retailId, String retailMapId, 
            long retailMapCreated, boolean useCache) throws UbeeException {
        ArgumentValidator.checkNotEmpty(retailId, "Retail Id");
        ArgumentValidator.checkNotEmpty(retailMapId, "RetailMap Id");
        AuthChecker.checkMapsAccess(appContext);

        HeaderGroup headers = new HeaderGroup();
        headers.addHeader(new BasicHeader("Accept", "*/*"));

        try {
            AuthChecker.checkToken(mapsAuth);
            return super.getRequester().openStream(ApiUrls.retailMapSvgRequest(retailId, retailMapId, 
                    retailMapCreated, mapsAuth.getAccessToken()).getUrl(), headers, useCache);
        } catch (UnauthorizedException ex) {
            refreshToken(mapsAuth);
            return super.getRequester().openStream(ApiUrls.retailMapSvgRequest(retailId, retailMapId, 
                    retailMapCreated, mapsAuth.getAccessToken()).getUrl(), headers, useCache);
        }
    }

    /**
     * Request an advertisement as raw response form.
     *
     * @param params for advertisement construction
     * @return Raw advertisement response
     */
    public JSONObject requestAd(AdRequestParams params) throws UbeeException {
        // The ad type is checked before ads access, so bad params fail first.
        ArgumentValidator.checkNotNull(params.getAdType(), "advertisementType");
        AuthChecker.checkAdsAccess(appContext);
        // The body is built once, and the same body is sent again on the retry.
        JSONObject objectToSend = params.buildParams(appContext);
        DebugLogger logger = new DebugLogger();
        if (DebugLog.isVerboseEnabled()) {
            try {
                // This is only for logging, so a JSONException here is ignored and does not stop
                // the request.
                Log.i("SdkInternal", "AdTargetRequest: " + objectToSend.toString(1));

            } catch (JSONException ex) {
                //Ignore
            }
        }
        JSONObject jsonAdResponse;
        try {
            AuthChecker.checkToken(adsAuth);
            jsonAdResponse = super.getRequester().execute(ApiUrls.adForRequest(
                    adsAuth.getAccessToken()), objectToSend.toString());

        } catch (UnauthorizedException ex) {
            refreshToken(adsAuth);
            jsonAdResponse = super.getRequester().execute(ApiUrls.adForRequest(
                    adsAuth.getAccessToken()), objectToSend.toString());
        }

        logger.logElapsed("AdRequest", DebugLog.isVerboseEnabled());

        // A null reply becomes an exception. The elapsed time is logged before this check, so
        // timing is recorded even for null replies.
        if (jsonAdResponse == null) {
            throw new UbeeAPIException("The Advertisement json received was null");
        }

        if (DebugLog.isVerboseEnabled()) {
            try {
                Log.i("SdkInternal", jsonAdResponse.toString(2));

            } catch (JSONException ex) {
                //ignore
            }
        }
        return jsonAdResponse;

    }

    /**
     * Submit an AdRequestParams in order to receive feed advertisements represented as a list of
     * AdTargetResults in raw format.
     *
     * @param params for advertisement parametrization
     *
     * @return the feed json as raw json format
     * @throws UbeeException in case there is an error with request
     */
    public JSONObject requestAdFeed(AdRequestParams params) throws UbeeException {
        ArgumentValidator.checkNotNull(params.getAdType(), "advertisementType");
        AuthChecker.checkAdsAccess(appContext);
        JSONObject objectToSend = params.buildParams(appContext);

        if (DebugLog.isVerboseEnabled()) {
            try {
                Log.i("SdkInternal", "AdTargetRequest: " + objectToSend.toString(1));

            } catch (JSONException ex) {
                //Ignore
            }
        }
        DebugLogger logger = new DebugLogger();
        JSONObject jsonAdResponse;
        try {
            AuthChecker.checkToken(adsAuth);
            jsonAdResponse = super.getRequester().execute(ApiUrls.feedRequest(
                    adsAuth.getAccessToken()), objectToSend.toString());

        } catch (UnauthorizedException ex) {
            refreshToken(adsAuth);
            jsonAdResponse = super.getRequester().execute(ApiUrls.feedRequest(
                    adsAuth.getAccessToken()), objectToSend.toString());

        }
        logger.logElapsed("AdFeedRequest", DebugLog.isVerboseEnabled());
        if (jsonAdResponse == null) {
            throw new UbeeAPIException("The Advertisement json received was null");
        }

        return jsonAdResponse;
    }

    /**
     * Reports that AdModel was validated.
     *
     * @param advertisement to report validation for.
     *
     * @return the server response to the request
     * @throws UbeeException in case there is an error with request
     */
    public JSONObject reportValidation(AdModel advertisement) throws UbeeException {
        ArgumentValidator.checkNotNull(advertisement, "Advertisement");
        ArgumentValidator.checkNotNull(advertisement.getValidationUrl(), "Advertisement real validation url");
        AuthChecker.checkAdsAccess(appContext);

        // Report calls use the URL carried by the ad as it stands. No access token is added and
        // nothing is refreshed.
        return super.getRequester().execute(ApiRequest.forUrl(advertisement.getValidationUrl()));
    }

    /**
     * Reports that a AdModel was clicked.
     *
     * @param advertisement to report click for.
     *
     * @return the server response to the request
     * @throws UbeeException in case there is an error with request.
     */
    public JSONObject reportClick(AdModel advertisement) throws UbeeException {
        ArgumentValidator.checkNotNull(advertisement, "Advertisement");
        ArgumentValidator.checkNotNull(advertisement.getClickUrl(), "Advertisement click url");
        AuthChecker.checkAdsAccess(appContext);

        return super.getRequester().execute(ApiRequest.forUrl(advertisement.getClickUrl()));
    }

    /**
     * Reports that user returned to application from opening AdModel.
     *
     * @param advertisement to report click for.
     * @param duration of time interval that has passed since landing page was opened until user
     *            returned to the application.
     *
     * @return the server response to the request
     * @throws UbeeException in case there is an error with request.
     */
    public JSONObject reportBackToApplication(AdModel advertisement, long duration) throws UbeeException {
        ArgumentValidator.checkNotNull(advertisement, "Advertisement");
        ArgumentValidator.checkNotNull(advertisement.getBackToApplicationUrl(), "Advertisement backToApplication url");
        AuthChecker.checkAdsAccess(appContext);

        // The duration is sent unchanged, so its unit is whatever the caller measured.
        ApiRequest request = ApiRequest.forUrl(advertisement.getBackToApplicationUrl()).addParam("duration", duration).build();
        return super.getRequester().execute(request);
    }

    /**
     * Get the sorted active advertisement categories.
     * @return the list of sorted categories
     */
    public List<Category> getAdCategories(Context context, Locale locale) throws UbeeException {
        // Uses the context passed in, not the stored application context.
        AuthChecker.checkAdsAccess(context);
        // Without a locale, the body sent is an empty JSON object, "{}".
        JSONObject requestParams = new JSONObject();
        if(locale != null) {
            requestParams = LocaleUtils.toJson(locale);
            if(DebugLog.isVerboseEnabled()) {
                Log.i("SdkInternal", "AdsCategories request params: " + requestParams);
            }
        }

        JSONObject response;

        try {
            AuthChecker.checkToken(adsAuth);
            response = super.getRequester().execute(ApiUrls.categoriesRequest(adsAuth.getAccessToken()),
                    requestParams.toString());

        } catch (UnauthorizedException ex) {
            refreshToken(adsAuth);
            response = super.getRequester().execute(ApiUrls.categoriesRequest(adsAuth.getAccessToken()),
                    requestParams.toString());
        }

        try {
            // If the reply has no "categories" array, a JSONException is raised and reported as
            // InvalidMappingException.
            List<Category> categories = Category.parseListFromJSONArray(response.getJSONArray("categories"));
            // The parsed list is sorted in place before it is returned.
            Collections.sort(categories, Category.getComparator());
            return categories;
            
        } catch (JSONException ex) {
            throw new InvalidMappingException("Invalid categories JSONMapping", ex);
        }
    }

    /**
     * Unlike getAdCategories, a locale is required here. The reply is returned raw.
     */
    public JSONObject getRetailAreas(String retailId, Locale locale) throws UbeeException {
        ArgumentValidator.checkNotEmpty(retailId, "retail id");
        ArgumentValidator.checkNotNull(locale, "Locale");
        
        AuthChecker.checkMapsAccess(appContext);
        JSONObject requestParams = LocaleUtils.toJson(locale);

        JSONObject response;

        try {
            AuthChecker.checkToken(mapsAuth);
            response = super.getRequester().execute(ApiUrls.retailAreasRequest(retailId, mapsAuth.getAccessToken()), requestParams.toString());
        } catch (UnauthorizedException ex) {
            refreshToken(mapsAuth);
            response = super.getRequester().execute(ApiUrls.retailAreasRequest(retailId, mapsAuth.getAccessToken()), requestParams.toString());
        }
        
        return response;
    }

    /**
     * Gets a new token with the stored key and secret and updates the authenticator in place.
     * Callers call this once after an UnauthorizedException and then retry once; an
     * UnauthorizedException from that retry reaches the caller.
     */
    private void refreshToken(AuthToken authenticator) throws UbeeException {
        ArgumentValidator.checkNotNull(authenticator, "Authentication Token");

        JSONObject json = super.getRequester().authenticate(authenticator.getAuthEndpoint(),
                authenticator.getKey(), authenticator.getSecret());

        try {
            // If the reply has no access_token, the old token stays and the caller's retry sends
            // it again.
            if (json.has("access_token")) {
                authenticator.setAccessToken(json.getString("access_token"));
            }

            // expires_in is given in seconds
            if (json.has("expires_in")) {
                // The server gives expires_in in seconds and the token stores milliseconds. For
                // example, 3600 becomes 3,600,000.
                authenticator.setExpiresIn(json.getLong("expires_in") * 1000L);
            } else {
                authenticator.resetExpiration();
            }

            // The issue time is the local clock when the reply is handled, not when the server
            // created the token.
            authenticator.setIssuedAt(System.currentTimeMillis());

        } catch (JSONException ex) {
            // Parse errors are logged, not thrown. The caller then retries with whatever token is
            // stored.
            ErrorLogger.log("Authentication Error", ex);
        }
    }

    @Override
    protected ErrorHandlerManager createErrorHandler() {
        // The four handlers are registered in this fixed order.
        ErrorHandlerManager manager = new ErrorHandlerManager();
        manager.addErrorHandler(MappingErrorHandler.ERROR_HANDLER);
        manager.addErrorHandler(RetailMapsException.ERROR_HANDLER);
        manager.addErrorHandler(ApplicationException.ERROR_HANDLER);
        manager.addErrorHandler(AdvertisementException.ERROR_HANDLER);
        return manager;
    }

    /**
     * Refreshes the notification state when the client is authorized and notifications are allowed.
     *
     * @param context
     * @param notificationEnabled
     */
    public void refreshNotifications(Context context, boolean notificationEnabled) throws UnauthorizedException {
        // Nothing happens unless the client is authorized and notifications are allowed. Even
        // then, checkAdsAccess can still throw.
        if (isAuthorized() && AuthChecker.isNotificationAllowed(context)) {
            AuthChecker.checkAdsAccess(context);
            NotificationAdsCallbackManager.getInstance(context).setEnabled(context, notificationEnabled);
        }
    }

    /**
     * Applies the notification ads' settings (icon, sound, vibration) of the request. Vibration is
     * disabled when it is not allowed. Errors are handed to {@link ExceptionMapping}.
     *
     * @param request which specifies the data used to set Notification
     */
    public void setNotificationAdRequest(Context c, NotificationAdRequest request) {
        try {
            // Vibration is only ever turned off here, never on. The request object is changed in
            // place.
            if(request.isVibrationEnabled() && !AuthChecker.isVibrationAllowed(c)) {
                request.setVibrationEnabled(false);
            }
            
            NotificationAdsCallbackManager.getInstance(c).applySettings(request);
        } catch (Throwable ex) {
            // Every Throwable, including Errors, goes to ExceptionMapping instead of being thrown
            // from this method.
            ExceptionMapping.parseException(ex);
        }
    }

    /**
     * Registers a location listener for location updates.
     *
     * @param locationListener to receive callbacks
     * @param context the context
     */
    public void startLocationUpdates(Context context, OnLocationListener locationListener) throws UbeeException {
        ArgumentValidator.checkNotNull(context, "Context");
        // Registering for updates needs maps access. requestLocation and startLocationTracking
        // need location access, and sendLocation needs ads access.
        AuthChecker.checkMapsAccess(context);
        this.mapsManager.addLocationListener(context, locationListener, true);
        LocationService.start(context);
    }

    /**
     * Requests a location update.
     *
     * @param context the context
     * @param locationListener to receive callbacks
     * @throws in.ubee.resources.exception.UbeeException in case of error
     */
    public void requestLocation(Context context, OnLocationListener locationListener) throws UbeeException {
        ArgumentValidator.checkNotNull(context, "Context");
        AuthChecker.checkLocationAccess(context);
        this.mapsManager.requestLocation(context, locationListener);
    }

    /**
     * Removes a location listener previous registered.
     *
     * @param context
     * @param locationListener to be removed
     */
    public void removeLocationListener(Context context, OnLocationListener locationListener) throws UbeeException{
        ArgumentValidator.checkNotNull(context, "Context");
        AuthChecker.checkMapsAccess(context);
        this.mapsManager.removeLocationListener(locationListener);
    }

    /**
     * Sends a location to the server. The result is returned via the given callback.
     *
     * @param context
     * @param location to be sent
     * @param locationCallback station that will be notified when location was sent
     */
    public void sendLocation(Context context, Location location, LocationCallback locationCallback) throws UbeeException{
        ArgumentValidator.checkNotNull(context, "Context");
        AuthChecker.checkAdsAccess(context);
        this.locationReporter.sendLocation(context, location, locationCallback);
    }

    /**
     * Starts tracking the user's location.
     *
     * @param context
     * @param locationListener to receive callbacks from this
     */
    public void startLocationTracking(Context context, OnLocationListener locationListener) throws UbeeException{
        ArgumentValidator.checkNotNull(context, "Context");
        AuthChecker.checkLocationAccess(context);
        this.locationTracker.startTracking(context, locationListener, true);
    }

    /**
     * Sends generated retail data to server.
     * @param retailPayload retailData to send
     */
    public void sendRetailData(RetailPayload retailPayload) throws UbeeException{
        // The payload tag is the ads key, or the maps key when no ads key is set.
        retailPayload.setTag(getTag());
        JSONObject body = new JSONObject();
        try {
            JSONObject json = retailPayload.parseToJSON();
            if(DebugLog.isRetailLogEnabled()) {
                Log.i("SdkInternal", json.toString());
            }
            body.put("retail", json);
        } catch (JSONException ex) {
            if(DebugLog.isRetailLogEnabled()) {
                Log.w("SdkInternal", ex);
            }
            throw new InvalidMappingException("Invalid retail data JSONMapping", ex);
        }

        super.getRequester().execute(ApiUrls.crowdFingerprintsRequest(), body.toString());
    }

    /**
     * Gets information about a given retailer.
     * @param context valid context
     * @param retailId retail Id
     * @return complete retail data
     */
    public JSONObject getRetailDetails(Context context, String retailId) throws UbeeException{
        AuthChecker.checkMapsAccess(context);
        try {
            AuthChecker.checkToken(mapsAuth);
            return super.getRequester().execute(ApiUrls.retailDetails(retailId, mapsAuth.getAccessToken()));
        } catch (UnauthorizedException ex) {
            refreshToken(mapsAuth);
            return super.getRequester().execute(ApiUrls.retailDetails(retailId, mapsAuth.getAccessToken()));
        }
    }

    /**
     *
     * @param configurable to get configureder 
     * @return configuration data
     */
    public JSONObject getConfigured(UpdatableConfig configurable) throws UbeeException{
        ArgumentValidator.checkNotNull(configurable, "Configurable");
        // No access check runs here; the configurable supplies the URL as it is.
        return getRequester().execute(configurable.getConfigUrl());
    }

    /**
     * @return Maps authentication object, backing up this instance
     */
    public AuthToken getMapsAuth() {
        return mapsAuth;
    }

    public AuthToken getAdsAuth() {
        return adsAuth;
    }

    @Override
    public String getTag() {
        // The ads key is preferred. The maps key is used when the ads key is empty.
        String result = adsAuth.getKey();
        if(ArgumentValidator.isEmpty(result)) {
            result = mapsAuth.getKey();
        }
        return result;
    }

    public UbeeOptions getOptions() {
        return options;
    }

    public boolean isNotificationEnabled(Context context) {
        return NotificationAdsCallbackManager.getInstance(context).isEnabled();
    }

}
