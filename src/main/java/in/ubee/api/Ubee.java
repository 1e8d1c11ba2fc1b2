package in.ubee.api;

import android.content.Context;
import android.location.Address;
import android.util.Log;

import in.ubee.api.ads.notification.NotificationAdRequest;
import in.ubee.api.exception.UbeeAPIException;
import in.ubee.api.exception.util.ExceptionMapping;
import in.ubee.api.location.OnLocationListener;
import in.ubee.api.models.Ad;
import in.ubee.models.Category;
import in.ubee.private_.DebugLog;
import in.ubee.private_.RetailData;
import in.ubee.private_.RetailDataUploader;
import in.ubee.resources.exception.UbeeException;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * <p>
 * Classe principal deste SDK. A partir dela, diversos serviços da Ubee podem ser acessados. Esta classe utiliza o padrão de projeto Singleton.
 * </p>
 * <p>
 * Para inicializar esta classe, chame a função <i>init(Context, UbeeOptions)</i>.
 * </p>
 */
public final class Ubee {
   /**
    * Set once by init and never cleared. The static request methods below do not read it; they go
    * through UbeeApi instead, so a non-null value here does not by itself mean UbeeApi is ready.
    */
   private static Ubee instance;

   /**
    * Private, so the only instance comes from init.
    */
   private Ubee() {
   }


   /**
    * Inicializa a classe principal do SDK.
    * 
    * @param context
    * @param options
    * @return A instância da classe principal.
    */
   public static Ubee init(Context context, UbeeOptions options) {
      // Only a call that finds no instance does any setup; options passed on later calls are
      // ignored.
      if (instance == null) {
         try {
            DebugLog.initialize();
            instance = new Ubee();
            UbeeApi.getInstance(context, options);
         } catch (Throwable t) {
            // Any Throwable goes to ExceptionMapping. If that returns normally, init returns null
            // and the next init attempts the setup again.
            instance = null;
            ExceptionMapping.parseException(t);
         }
      }
      return instance;
   }

   /**
    * Get the SDK version.
    * 
    * @return The machine version of the SDK.
    */
   public String getSDKVersion() {
      // Fixed string, not read from the build.
      return "1.6";
   }

   /**
    * Enables or disables the notification ads.
    * 
    * @param enabled If <i>true</i> the notification ads will be enabled.
    */
   public static void setNotificationAdEnabled(Context context, boolean enabled) {
      // Failures, including a missing init, are handed to ExceptionMapping rather than thrown as
      // UbeeAPIException directly.
      try {
         ubee(context).refreshNotifications(context, enabled);
      } catch (Throwable t) {
         ExceptionMapping.parseException(t);
      }
   }

   public static void setNotificationAdRequest(Context context, NotificationAdRequest request) {
      try {
         ubee(context).setNotificationAdRequest(context, request);
      } catch (Throwable t) {
         ExceptionMapping.parseException(t);
      }
   }

   /**
    * Tells whether or not the notification ads is enabled. This only reflects the <b>internal</b> state.
    * 
    * @param context The context.
    * @return true when the notifications are enabled; false also if an error occurred.
    */
   public static boolean isNotificationAdEnabled(Context context) {
      try {
         return ubee(context).isNotificationEnabled(context);
      } catch (Throwable t) {
         ExceptionMapping.parseException(t);
         // Reached only if parseException returns normally, so an error reads the same as
         // notifications being disabled.
         return false;
      }
   }

   /**
    * Requests the list of categories of the advertising network.
    * 
    * @param locale The desired language code.
    * @return The list of categories of the advertising network or <i>null</i> if an error occurred.
    * @throws UbeeAPIException
    */
   public static List<Category> requestAdvertisementsCategories(Context context, Locale locale) throws UbeeAPIException {
      // Only UbeeException is caught here; other failures propagate, unlike the Throwable catches
      // in the notification and location methods.
      try {
         return ubee(context).getAdCategories(context, locale);
      } catch (UbeeException t) {
         ExceptionMapping.parseException(t, true);
         // Null is returned only if parseException returns normally.
         return null;
      }
   }

   /**
    * Requests the list of the retails.
    * 
    * @return An instance of JSONObject with the retails.
    * @throws UbeeAPIException
    */
   public static JSONObject requestRetails(Context context) throws UbeeAPIException {
      try {
         return ubee(context).getRetails();
      } catch (UbeeException t) {
         // The image, maps and areas requests discard the mapped exception and return null; this
         // one throws whatever parseException returns.
         throw ExceptionMapping.parseException(t, true);
      }
   }

   /**
    * Requests the nearest retails based in on the latitude and logitude given. The {@link Ad} may also be given as reference to the request.
    * 
    * @param ad The reference ad;
    * @param latitude The reference latitude;
    * @param longitude The reference longitude;
    * @param limit The max number of retails in response;
    * @return The list of the retails nearest the given position.
    */
   public static JSONObject requestNearestRetailsByOffer(Context context, Ad ad, double latitude, double longitude, int limit) throws UbeeAPIException {
      try {
         return ubee(context).getNearestRetails(ad, latitude, longitude, limit);
      } catch (UbeeException t) {
         // Same throw path as requestRetails, so a caught UbeeException never turns into a null
         // result here.
         throw ExceptionMapping.parseException(t, true);
      }
   }

   /**
    * Requests a <b>retail</b> image like a banner, logo, etc., using the cache.
    * 
    * @param retailId The retail id (<i>id</i>).
    * @param number The image (banner/logo/etc) number.
    * @return A stream with the bytes of the requested image or <i>null</i> if an error occurred during the request process.
    * @see {@link #requestRetailImage(Context, String, long, boolean)}
    */
   public static InputStream requestRetailImage(Context context, String retailId, long number) throws UbeeAPIException {
      // The cache is on by default for this overload.
      return requestRetailImage(context, retailId, number, true);
   }

   /**
    * Requests a <b>retail</b> image like a banner, logo, etc.
    * 
    * @param retailId The retail id (<i>id</i>).
    * @param number The image (banner/logo/etc) number.
    * @param useCache <i>true</i> to cache this result.
    * @return A stream with the bytes of the requested image or <i>null</i> if an error occurred during the request process.
    */
   public static InputStream requestRetailImage(Context context, String retailId, long number, boolean useCache) throws UbeeAPIException {
      try {
         // The full image comes from getRetailImageStream, while the thumbnail variant uses
         // getRetailThumbStream.
         return ubee(context).getRetailImageStream(retailId, number, useCache);
      } catch (UbeeException t) {
         ExceptionMapping.parseException(t, true);
         return null;
      }
   }

   /**
    * Requests a <b>retail</b> image thumbnail like a banner, logo, etc.
    * 
    * @param retailId The retail id (<i>id</i>).
    * @param number The image (banner/logo/etc) number.
    * @return A stream with the bytes of the requested image thumbnail or <i>null</i> if an error occurred during the request process.
    */
   public static InputStream requestRetailImageThumbNail(Context context, String retailId, long number) throws UbeeAPIException {
      // Defaults to the cache, like requestRetailImage.
      return requestRetailImageThumbNail(context, retailId, number, true);
   }

   /**
    * Requests a <b>retail</b> image thumbnail like a banner, logo, etc.
    * 
    * @param retailId The retail id (<i>id</i>).
    * @param number The image (banner/logo/etc) number.
    * @return A stream with the bytes of the requested image thumbnail or <i>null</i> if an error occurred during the request process.
    */
   public static InputStream requestRetailImageThumbNail(Context context, String retailId, long number, boolean useCache) throws UbeeAPIException {
      try {
         return ubee(context).getRetailThumbStream(retailId, number, useCache);
      } catch (UbeeException t) {
         ExceptionMapping.parseException(t, true);
         return null;
      }
   }

   /**
    * Returns the serialized informations from the requested maps.
    * 
    * @param retailId The retail id (<i>id</i>).
    * @return The requested retail info. If an error occurred <i>null</i> will be returned.
    */
   public static JSONObject requestMaps(Context context, String retailId) throws UbeeAPIException {
      try {
         return ubee(context).getRetailMaps(retailId);
      } catch (UbeeException t) {
         ExceptionMapping.parseException(t, true);
         return null;
      }
   }

   /**
    * Returns the stream of the requested maps.
    * 
    * @param setId The map set id id (<i>set_id</i>).
    * @param mapId The map floor id (<i>id</i>).
    * @param version The map version.
    * @return The stream with byte content of the requested maps. If an error occurred <i>null</i> will be returned.
    */
   public static InputStream requestMapImage(Context context, String setId, String mapId, long version) throws UbeeAPIException {
      // Defaults to the cache.
      return requestMapImage(context, setId, mapId, version, true);
   }

   /**
    * Returns the stream of the requested maps.
    * 
    * @param setId The map set id id (<i>set_id</i>).
    * @param mapId The map floor id (<i>id</i>).
    * @param version The map version.
    * @param useCache <i>true</i> to use the cache.
    * @return The stream with byte content of the requested maps. If an error occurred <i>null</i> will be returned.
    */
   public static InputStream requestMapImage(Context context, String setId, String mapId, long version, boolean useCache) throws UbeeAPIException {
      try {
         return ubee(context).getRetailMapImageStream(setId, mapId, version, useCache);
      } catch (UbeeException t) {
         ExceptionMapping.parseException(t, true);
         return null;
      }
   }

   /**
    * Requests all areas from the requested retail.
    * 
    * @param retailId The retail id (<i>id</i>).
    * @param locale The desired language code.
    * @return The requested areas. If an error occurred <i>null</i> will be returned.
    */
   public static JSONObject requestAreas(Context context, String retailId, Locale locale) throws UbeeAPIException {
      try {
         return ubee(context).getRetailAreas(retailId, locale);
      } catch (UbeeException t) {
         ExceptionMapping.parseException(t, true);
         return null;
      }
   }

   /**
    * Start receiving location updates on maps.
    * 
    * @param callback
    */
   public static void requestLocationOnMaps(Context context, OnLocationListener callback) throws UbeeAPIException {
      // This calls startLocationUpdates, requestLocation calls startLocationTracking, and
      // registerLocationCallback calls requestLocation on UbeeApi; these are three separate paths.
      try {
         ubee(context).startLocationUpdates(context, callback);
      } catch (Throwable t) {
         ExceptionMapping.parseException(t);
      }
   }

   /**
    * Register a <i>OnLocationListener</i> to get location updates.
    * 
    * @param context Usually the application context.
    * @param callback The instance of {@link OnLocationListener} that will be called.
    */
   public static void registerLocationCallback(Context context, OnLocationListener callback) {
      try {
         ubee(context).requestLocation(context, callback);
      } catch (Throwable t) {
         // Errors here, including a missing init, are only logged under "NorneRa" when
         // DebugLog is enabled. Nothing else reports them to the caller.
         if (DebugLog.isEnabled()) {
            Log.w("NorneRa", t);
         }
      }
   }

   /**
    * Removes a <i>OnLocationListener</i> registered by <i>{@link #registerLocationCallback(Context, OnLocationListener)}</i> method.
    * 
    * @param context Usually the application context.
    * @param callback The instance of {@link OnLocationListener} to removed.
    */
   public static void unregisterLocationCallback(Context context, OnLocationListener callback) {
      try {
         // Same quiet error handling as registerLocationCallback.
         ubee(context).removeLocationListener(context, callback);
      } catch (Throwable t) {
         if (DebugLog.isEnabled()) {
            Log.w("NorneRa", t);
         }
      }
   }

   /**
    * Start receiving location updates.
    * 
    * @param context Usually the application context.
    * @param callback The instance of callback interface which will be called.
    */
   public static void requestLocation(Context context, OnLocationListener callback) {
      try {
         ubee(context).startLocationTracking(context, callback);
      } catch (Throwable t) {
         ExceptionMapping.parseException(t);
      }
   }

   /**
    * Upload custom data of user visits on some retail.
    * 
    * @param context The Context.
    * @param retailId The retail identifier.
    * @param address The address where {@link RetailData} request was initiated.
    * @param retailData A {@link RetailData} object.
    */
   public static void uploadRetailData(Context context, String retailId, Address address, RetailData retailData) {
      try {
         // fails when the API was not initialized
         ubee(context);
         // The upload goes straight to RetailDataUploader, not through UbeeApi, so the ubee call
         // above is the only init check.
         RetailDataUploader.upload(context, retailId, address, retailData);
      } catch (Throwable t) {
         ExceptionMapping.parseException(t);
      }
   }

   /*
    * Auxiliary functions
    */

   private static UbeeApi ubee(Context context) throws UbeeAPIException {
      // Every static request funnels through here. A null from UbeeApi is taken to mean init was
      // never called and becomes the exception below.
      UbeeApi api = UbeeApi.getInstance(context);
      if (api == null) {
         throw new UbeeAPIException("The API was not initialized. You must call the init method first");
      }
      return api;
   }
}
