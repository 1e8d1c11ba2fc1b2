package in.ubee.api.ui.listener;

import in.ubee.api.exception.UbeeAPIException;
import in.ubee.models.Retail;
import in.ubee.models.RetailMap;

import java.util.List;

/**
 * InternalIndoorMapView map and retail load callback
 * </p>
 * Create a custom implementation and set on
 * {@link in.ubee.api.ui.views.InternalIndoorMapView#setOnMapViewLoadListener(OnMapViewLoadListener)}
 * <p/>
 * The callback stages will receive the following arguments:
 * <p/>
 * onRetailLoadFinished will receive the Retail AND its List<RetailMap>
 * </p>
 * onRetailMapLoadFinished will receive the loaded RetailMap
 * </p>
 * onLoadError will receive the UbeeAPIException if loading failed
 */
public interface OnMapViewLoadListener {

    /**
     * Gets the retail together with its full list of maps in a single call.
     */
    void onRetailLoadFinished(Retail retail, List<RetailMap> retailMaps);

    void onRetailMapLoadFinished(RetailMap retailMap);

    /**
     * Failures of either loading stage above arrive here.
     */
    void onLoadError(UbeeAPIException exception);
}
