package in.ubee.api.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import in.ubee.api.UbeeApi;
import in.ubee.api.exception.RetailMapImageInvalidException;
import in.ubee.api.location.LocationCallback;
import in.ubee.api.models.Location;
import in.ubee.api.ui.listener.OnMapViewLoadListener;
import in.ubee.models.MapBitmap;
import in.ubee.models.Retail;
import in.ubee.models.RetailMap;
import in.ubee.models.Store;
import in.ubee.private_.ArgumentValidator;
import in.ubee.private_.DebugLog;
import in.ubee.private_.Graph;
import in.ubee.private_.GraphNode;
import in.ubee.private_.RetailMapManager;
import in.ubee.resources.exception.UbeeException;
import in.ubee.resources.ui.views.InteractiveView;
import in.ubee.resources.ui.views.MapImageView;

import java.util.List;

/**
 * A view that represents a building or several floors of it. When created does nothing, as no data is present. The map information is set though
 * <code>setRetail</code> and <code>setRetailMap</code> methods.
 *
 */
public class InternalIndoorMapView extends InteractiveView {

    private static final String TAG = InternalIndoorMapView.class.getSimpleName();

    /**
     * Minimum gap in milliseconds between applied location updates. 1000 / 60 is about 16.7,
     * rounded down to 16. Because setUserLocation uses a strict comparison, updates must be 17 ms
     * or more apart, which allows at most about 58 per second.
     */
    private static final long PERIOD_FOR_60_FPS = 16;

    private static final String MAIN_THREAD_VALIDATION_TAG = "IndoorMapView data change error";

    // Views.
    private UserPositionView mUserPositionView;
    private MapImageView mMapImageView;
    private RouteView mRouteView;
    private BalloonView mBalloonView;
    private CloseRouteView mCloseRouteView;

    private int mBalloonLayoutResId;
    private int mCloseRouteLayoutResId;
    private int mRouteNotAvailableErrorStringId;
    private int mCloseRouteGravity;
    private int mCloseRouteXOffset;
    private int mCloseRouteYOffset;
    private int mDifferentFloorsErrorStringId;

    private boolean mIsTrackUserEnabled;

    private IndoorMapOptions mOptions;

    private RetailMap mRetailMap;
    private Store mClickedStore;
    private RetailMapManager mManager;
    private MapState mState;

    private long mLastValidUserLocationReceivedTimestamp;

    private OnStoreClickListener mListener;

    public InternalIndoorMapView(final Context context) {
        super(context);
        init(context);
    }

    public InternalIndoorMapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InternalIndoorMapView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        // In the layout editor nothing is created, so mOptions, mState, mManager and every child
        // view stay null.
        if (this.isInEditMode()) {
            return;
        }
        this.mOptions = IndoorMapOptions.createDefault();
        this.mState = MapState.EMPTY;
        this.mManager = new RetailMapManager(this);

        this.mMapImageView = new MapImageView(context);
        // Default placement of the close-route panel until setCloseRouteGravity changes it. It is
        // read only when that panel is first built.
        this.mCloseRouteGravity = Gravity.FILL_VERTICAL;
        this.addView(this.mMapImageView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setSoftwareAccelerated();
        }

    }

    // //////////////////////////////////
    // PUBLIC METHODS
    // //////////////////////////////////

    /**
     * Sets the map options to be loaded by the map when it gets a new retail
     * or retail map.
     * <p/>
     * <b>NOTE:</b>This can only be called when the map is not loaded yet.
     * To update the map, you need to {@link in.ubee.api.ui.views.InternalIndoorMapView#clear()} it and then call this method
     */
    public void setOptions(IndoorMapOptions options) {
        // loadRetailMap, setUserLocation and onPointClick all read mOptions, so options may only
        // be swapped while no map has been loaded.
        if (mState != MapState.EMPTY) {
            throw new UnsupportedOperationException(
                    "You can not change the map options after loading it");
        }
        this.mOptions = options;
    }

    /**
     * Sets the {@link in.ubee.models.Retail} object that this view represents
     */
    public void setRetail(Retail retail) {
        setRetail(retail, null);
    }

    public void setRetail(Retail retail, OnMapViewLoadListener listener) {
        ArgumentValidator.validateMainThread(MAIN_THREAD_VALIDATION_TAG);
        mManager.loadRetail(retail, listener);
    }

    public void setRetailById(String retailId) {
        setRetailById(retailId, null);
    }

    public void setRetailById(String retailId, OnMapViewLoadListener listener) {
        ArgumentValidator.validateNotNull(retailId, "retail id");
        ArgumentValidator.validateMainThread(MAIN_THREAD_VALIDATION_TAG);
        // The manager receives a Retail that holds nothing but this id.
        Retail retail = new Retail();
        retail.setId(retailId);
        mManager.loadRetail(retail, listener);
    }

    public void setRetailMap(RetailMap retailMap) {
        mManager.setRetailMap(retailMap);
    }

    /**
     * Sets the map to show the next floor
     */
    public void setNextFloor() {
        ArgumentValidator.validateMainThread(MAIN_THREAD_VALIDATION_TAG);
        mManager.nextFloor();
    }

    /**
     * Sets the map to show the previous floor
     */
    public void setPreviousFloor() {
        ArgumentValidator.validateMainThread(MAIN_THREAD_VALIDATION_TAG);
        mManager.previousFloor();
    }


    /**
     * Centers the user position in the map
     */
    public void focusOnUserPosition() {
        centralize(mUserPositionView, false);
    }

    public void setOnMapViewLoadListener(OnMapViewLoadListener listener) {
        mManager.setListener(listener);
    }

    public void setOnStoreClickListener(OnStoreClickListener onStoreClickListener) {
        mListener = onStoreClickListener;
    }

    //GETTERS

    /**
     * Get the current options applied to this Map.
     */
    public IndoorMapOptions getOptions() {
        return mOptions;
    }

    /**
     * Resets the map to an initial state.
     * </p>
     * <b>Note:</b> It doesn't reset the map options set using the method {@link in.ubee.api.ui.views.InternalIndoorMapView#setOptions}
     */
    public void clear() {
        // The manager is cleared first and the children are detached next. The drawable is cleared
        // only when one is set.
        mManager.clear();
        unattachChildren();
        if (mMapImageView != null && mMapImageView.getMapDrawable() != null) {
            mMapImageView.clearMap();
        }
        mState = MapState.EMPTY;
        mRetailMap = null;
    }

    // //////////////////////////////////
    // ADMINISTRATIVE METHODS
    // //////////////////////////////////

    public void loadRetailMap(RetailMap retailMap, MapBitmap mapBitmap) throws RetailMapImageInvalidException {
        // The view is hidden while its children are rebuilt and shown again only on success. An
        // invalid map or bitmap leaves it invisible with its children removed, and mState and
        // mRetailMap keep their old values.
        setVisibility(View.INVISIBLE);
        // Only the first successful load moves EMPTY to LOADED. NAVIGATING and GOAL_IS_REACHED
        // carry over to the new floor.
        MapState currentState = mState;
        if (mState == MapState.EMPTY) {
            currentState = MapState.LOADED;
        }
        // Children must be detached before being re-added, since addView rejects a view that
        // already has a parent.
        unattachChildren();
        if (mMapImageView != null) {
            if (mMapImageView.getMapDrawable() != null) {
                mMapImageView.clearMap();
            }
        }
        if (retailMap != null && mapBitmap != null) {
            mMapImageView.setMap(retailMap, mapBitmap);
            // The order of addView calls sets the drawing order: the map at the bottom, then the
            // route, the balloon and the user position on top.
            addView(mMapImageView);
            if (mOptions.showRoute) {
                if (mRouteView == null) {
                    mRouteView = new RouteView(getContext());
                }
                mRouteView.setMap(retailMap, mapBitmap);
                addView(mRouteView);
                if (mCloseRouteView != null) {
                    // unattachChildren never removes the close-route panel, so it stays attached
                    // across loads and is lifted above the route just added.
                    bringChildToFront(mCloseRouteView);
                }
            }

            // Display the balloon in the new map if there is one, and the views are created.
            if (mOptions.showBalloon) {
                // The existing balloon is re-added only when the clicked store belongs to the map
                // being loaded.
                if (mClickedStore != null && mClickedStore.getRetailMapId().equals(retailMap.getId())) {
                    addView(mBalloonView);
                }
            }

            if (mOptions.showUserPosition) {
                if (mUserPositionView == null) {
                    mUserPositionView = new UserPositionView(getContext());
                }
                Location userLocation = mUserPositionView.getUserPosition();
                // The marker is shown only when the last known position is on this map's floor.
                if (userLocation != null && userLocation.getFloor().intValue() == retailMap.getFloor()) {
                    addView(mUserPositionView);
                }
            }

            setCenterView(mMapImageView);
            centralize(mMapImageView, false);
            setVisibility(View.VISIBLE);
            // A floor change stops following the user until tracking is turned on again.
            mIsTrackUserEnabled = false;
        } else {
            throw new RetailMapImageInvalidException("The RetailMap either does not possess a bitmap or it is recycled");
        }


        // State and current map are committed only after the map was set without an exception.
        mState = currentState;
        mRetailMap = retailMap;
        invalidate();
    }

    /**
     * Removes the map, user position, route and balloon views if they are attached.
     */
    private void unattachChildren() {
        // Clear any previously childrens.
        setCenterView(null);
        if (mMapImageView != null) {
            if (mMapImageView.getParent() != null) {
                removeView(mMapImageView);
            }
        }

        if (mUserPositionView != null) {
            if (mUserPositionView.getParent() != null) {
                removeView(mUserPositionView);
            }
        }

        if (mRouteView != null) {
            if (mRouteView.getParent() != null) {
                removeView(mRouteView);
            }
        }

        if (mBalloonView != null) {
            if (mBalloonView.getParent() != null) {
                removeView(mBalloonView);
            }
        }
    }

    /**
     * Sets a new user location. Updates are applied at most about 60 times per second.
     * <p/>
     * <p/>
     * <b>Note:</b> This modifies the UI, so the position changes must be always performed
     * on the main thread.
     *
     * @param location
     */
    public void setUserLocation(Location location) {
        // Only locations the manager accepts are considered. Of those, any that arrives within 16
        // ms of the last applied one is dropped, not queued. Example: updates at 0, 10 and 20 ms
        // are applied at 0 and 20.
        if (mManager.updateUserLocation(location)) {
            if (System.currentTimeMillis() > mLastValidUserLocationReceivedTimestamp + PERIOD_FOR_60_FPS) {
                mLastValidUserLocationReceivedTimestamp = System.currentTimeMillis();
                // //////////////////////////////////////
                // Setup user position state
                // //////////////////////////////////////
                if (mOptions.showUserPosition) {
                    if (mUserPositionView == null) {
                        mUserPositionView = new UserPositionView(getContext());
                    }

                    // Check whether the User Position will be visible in the Map.
                    boolean isUserPositionInFloor = false;
                    // A null location or no loaded map counts as off-floor, which removes the
                    // marker.
                    if (location != null && mRetailMap != null) {
                        isUserPositionInFloor = location.getFloor().intValue() == mRetailMap.getFloor();
                    }

                    // Add the UserPositionView View (if its not yet added to the viewtree), but only add if the user was detected inside this retail map
                    if (mUserPositionView.getParent() == null) {
                        if (isUserPositionInFloor) {
                            addView(mUserPositionView);
                        }
                    } else {
                        if (!isUserPositionInFloor) {
                            removeView(mUserPositionView);
                        }
                    }

                    // Pass the user location to the view
                    mUserPositionView.setUserPosition(location);
                }

                // //////////////////////////////////////
                // Route state
                // //////////////////////////////////////
                if (mOptions.showRoute && location != null) {
                    // Remaining distance is checked only while a route is being followed.
                    if (mState == MapState.NAVIGATING || mState == MapState.GOAL_IS_REACHED) {
                        // The map is looked up by the location's floor, which may differ from the
                        // displayed map.
                        int distance = mRouteView.getRemainingDistance(location.getPoint(), mManager.getRetailMap(location.getFloor().intValue()));
                        // A distance of 1 to 5 counts as arrived. Above 5 the state returns to
                        // NAVIGATING with the close panel inactive. A distance of 0 or below
                        // leaves the state untouched. Example: 3 reaches the goal and 6 resumes
                        // navigation.
                        if (distance > 0 && distance <= 5) {
                            onGoalIsReached();
                        } else {
                            if (distance > 5) {
                                if (mCloseRouteView != null) {
                                    mCloseRouteView.setActive(false);
                                }
                                mState = MapState.NAVIGATING;
                            }
                        }

                        // Update positions
                        if (mIsTrackUserEnabled) {
                            focusOnUserPosition();
                        }
                    }
                }

                invalidate();
            }
        }
    }

    @Override
    public void onLongPress(final PointF point) {
    }

    @Override
    public void onPointClick(final PointF point) {
        // Taps are ignored while no map is loaded. On a loaded map, a tap that hits no store
        // closes the balloon.
        if (mOptions.isBalloonEnabled()) {
            switch (mState) {
                case EMPTY:
                    break;
                case LOADED:
                case NAVIGATING:
                case GOAL_IS_REACHED:
                    Store store = mMapImageView.getStoreAt(point);
                    if (store != null) {
                        onStoreSelected(store);
                    } else {
                        dismissBalloon();
                    }
                    break;
            }
        }
    }

    /**
     * Ignores a store that is already selected or one from another map. The store must not be
     * null, since equals is called on it. The listener fires before the balloon is shown, whether
     * or not a balloon appears.
     */
    public void onStoreSelected(Store store) {
        // Do not show Store details if no Store was pressed, or if the Store pressed was already pressed before.
        if (store.equals(mClickedStore)) {
            return;
        }


        // If the current displayed RetailMap isn't the same as the RetailMap in where the Store belongs, then don't do anything.
        if (mRetailMap == null || !mRetailMap.getId().equals(store.getRetailMapId())) {
            return;
        }

        if (mListener != null) {
            mListener.onStoreClick(store);
        }
        // Finally, display the new details for a valid "showStore" call
        showBalloonOnStore(store);
    }

    private void showBalloonOnStore(final Store store) {
        // Without a balloon layout nothing is shown and mClickedStore is not set, so tapping the
        // same store again calls the listener again.
        if (mBalloonLayoutResId != 0) {
            // The previous balloon is removed first so that only one is attached.
            dismissBalloon();
            mBalloonView = new BalloonView(getContext(), store, mBalloonLayoutResId);
            mBalloonView.setOnBalloonClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTraceRouteClick(store);
                }
            });
            this.addView(mBalloonView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            this.centralize(mBalloonView, true);
            mClickedStore = store;
        }
    }

    private void onTraceRouteClick(Store store) {
        // Reached only from the balloon's click. It needs mRouteView.hasRoute() and a known user
        // position; otherwise the route-unavailable message is shown.
        Location userPosition = mUserPositionView.getUserPosition();
        if (mRouteView.hasRoute() && userPosition != null) {

            // A route is started only when the user stands on the displayed floor. Otherwise the
            // balloon names both floors.
            if (userPosition.getFloor().intValue() == mRetailMap.getFloor()) {
                dismissBalloon();
                int distance = traceRouteFromUser(store);
                // A result of exactly 1 counts as already being at the store. Any other value
                // starts navigation.
                if (distance == 1) {
                    onGoalIsReached();
                } else {
                    // Show the highlight of the selected Shop.
                    showHighlightStore(store);
                    // ///////////////////
                    // Show the "Close Route" panel
                    // ///////////////////
                    showCloseRouteView();
                    this.centralize(mRouteView, true);
                    mIsTrackUserEnabled = true;
                    // NAVIGATING makes setUserLocation start checking the remaining distance.
                    mState = MapState.NAVIGATING;

                    // Send the store location and show the returned location
                    Retail retail = mManager.getRetail();
                    // Uses the store's label position on the displayed floor, tagged with the
                    // retail's id and coordinates.
                    Location location = new Location(store.getTextRectX(), store.getTextRectY(), mRetailMap.getFloor(), null, 0.0, retail.getId(), retail.getLatitude(), retail.getLongitude());
                    try {
                        UbeeApi.getInstance(getContext()).sendLocation(getContext(), location, new LocationCallback() {
                            @Override
                            public void onLocation(final Location loc) {
                                // The thread this callback runs on is not fixed by this code, so
                                // the Toast is posted to the view's UI thread.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getContext(), loc.toString(), Toast.LENGTH_LONG).show();
                                    }
                                });

                            }
                        });
                    } catch (UbeeException e) {
                        if (DebugLog.isDebugEnabled()) {
                            Log.w(TAG, e);
                        }
                    }

                }
            } else {
                RetailMap retailMap = mManager.findRetailMapForFloor(userPosition.getFloor().intValue());
                if (retailMap != null) {
                    if (mDifferentFloorsErrorStringId != 0) {
                        String differentFloorsMessage = getContext().getString(mDifferentFloorsErrorStringId);
                        // Format order: the user's floor name first, then the displayed map's
                        // name.
                        mBalloonView.setMessage(String.format(differentFloorsMessage, retailMap.getName(), mRetailMap.getName()));
                    }
                }
            }
        } else {
            if (mRouteNotAvailableErrorStringId != 0) {
                String message = getContext().getString(mRouteNotAvailableErrorStringId);
                mBalloonView.showMessage(message, 3000);
            }
        }
    }

    private void onGoalIsReached() {
        // Runs only on the first transition, so repeated close positions do not re-activate the
        // panel.
        if (mState != MapState.GOAL_IS_REACHED) {
            if (mCloseRouteView != null) {
                mCloseRouteView.setActive(true);
            }
            mState = MapState.GOAL_IS_REACHED;
        }
    }

    private void dismissBalloon() {
        removeView(mBalloonView);
        mBalloonView = null;
        mClickedStore = null;
    }

    private void showCloseRouteView() {
        if (mCloseRouteLayoutResId != 0) {
            // The panel is built once and reused. Gravity and offsets are read only here, so later
            // setCloseRouteGravity calls do not move an existing panel.
            if (mCloseRouteView == null) {
                mCloseRouteView = new CloseRouteView(getContext(), mCloseRouteLayoutResId, mCloseRouteGravity, mCloseRouteXOffset,
                        mCloseRouteYOffset);
                mCloseRouteView.setOnCloseClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        InternalIndoorMapView.this.onCloseRouteButtonClick();
                    }
                });
                addView(mCloseRouteView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mCloseRouteGravity));
            }
            // The panel is shown inactive at route start, and onGoalIsReached activates it.
            mCloseRouteView.setActive(false);
            mCloseRouteView.setVisibility(VISIBLE);
        }
    }

    /**
     * ROUTE
     */

    private void onCloseRouteButtonClick() {
        // First Clear the route
        mRouteView.clearRoute();
        // Hide the close panel
        mCloseRouteView.setVisibility(GONE);
        // Remove the highlight of the selected Shop.
        dismissHighlightStore();
        // Returning to LOADED makes location updates stop checking the route. The tracking flag is
        // left unchanged.
        mState = MapState.LOADED;
    }

    /*
     * Shows a highlight in the selected Shop
     */
    private void showHighlightStore(Store store) {
        mMapImageView.showHighlight(store.getPoint());
    }

    /*
     * Clears any visible highlighted Point.
     */
    private void dismissHighlightStore() {
        mMapImageView.clearHighlight();
    }

    public void setTrackUserEnabled(final boolean isTrackUserEnabled) {
        mIsTrackUserEnabled = isTrackUserEnabled;
        if (isTrackUserEnabled) {
            focusOnUserPosition();
        }
    }

    public boolean isTrackUserEnabled() {
        return mIsTrackUserEnabled;
    }

    /**
     * Traces a route from the user position to the given Shop.
     *
     * @param store
     * @return the route result, or -1 if there is no route view
     */
    public int traceRouteFromUser(final Store store) {
        // Requires mUserPositionView with a known position. Start and target maps may differ,
        // since each is looked up separately.
        int distance = -1;
        if (mRouteView != null) {
            // Trace the route on the View
            PointF start = mUserPositionView.getUserPosition().getPoint();
            RetailMap startMap = mManager.getRetailMap(mUserPositionView.getUserPosition().getFloor().intValue());
            PointF target = store.getPoint();
            RetailMap targetMap = mManager.getRetailMap(store.getRetailMapId());
            distance = mRouteView.traceRoute(start, startMap, target, targetMap);
        }
        return distance;
    }

    /**
     * Traces the route between the given points.
     *
     * @param start    Start point
     * @param end      End point
     * @return the route result, or -1 if there is no route view
     */
    public int traceRoute(PointF start, RetailMap startMap, PointF end, RetailMap endMap) {
        int distance = -1;
        if (mRouteView != null) {
            distance = mRouteView.traceRoute(start, startMap, end, endMap);
        }
        return distance;
    }

    public boolean isRetailLoaded() {
        return mManager.isRetailLoaded();
    }

    public boolean hasRetailMapLoaded() {
        return mRetailMap != null;
    }

    /**
     * Set the UserPosition view resources.
     *
     * @param resUserPinId
     * @param resUserArrowId
     * @param resStrokeColor
     */
    public void setUserResources(int resUserPinId, int resUserArrowId, int resStrokeColor) {
        // Requires mUserPositionView to exist, which happens only after a map load or location
        // update with showUserPosition on.
        mUserPositionView.setUserNavigationPin(resUserPinId);
        mUserPositionView.setUserNavigationArrowPin(resUserArrowId);
        mUserPositionView.setUserShadowColor(resStrokeColor);
    }

    /**
     * Sets position of close route view ("clear route")
     *
     * @param gravity  one of
     *                 {@link android.view.Gravity#TOP}
     *                 {@link android.view.Gravity#BOTTOM}
     * @param xOffsetP offset after gravity
     * @param yOffsetP offset after gravity
     */
    public void setCloseRouteGravity(final int gravity, int xOffsetP, int yOffsetP) {
        mCloseRouteGravity = gravity;
        mCloseRouteXOffset = xOffsetP;
        mCloseRouteYOffset = yOffsetP;
    }

    // //////////////////////////////////////////
    // NEW COLOR
    // //////////////////////////////////////////

    /**
     * Set the shop color
     *
     * @param color
     */
    public void setStoreColor(final int color) {
        mMapImageView.setStoresColor(color);
    }

    /**
     * Set the highlight color
     *
     * @param color
     */
    public void setHighlightColor(final int color) {
        mMapImageView.setHighlightColor(color);
    }

    /**
     * Set the text color
     *
     * @param color
     */
    public void setTextColor(final int color) {
        mMapImageView.setTextColor(color);
    }

    /**
     * Set the route color
     *
     * @param color
     */
    public void setRouteColor(final int color) {
        // mRouteView is null until a map load with showRoute on creates it.
        mRouteView.setRouteColor(color);
    }

    /**
     * Set the path color
     *
     * @param color
     */
    public void setHallColor(final int color) {
        mMapImageView.setHallColor(color);
    }

    /**
     * Set the layout resource id for the balloon that appears in the map
     *
     * @param layoutResId The Layout ResId to be inflated
     */
    public void setBalloonLayoutResId(int layoutResId) {
        mBalloonLayoutResId = layoutResId;
    }

    /**
     * Set the String for the different floors information.
     * <p/>
     * <b>Notes:</b>This string accepts 2 parameters: the name of the user's floor and the name of the displayed floor.
     */
    public void setDifferentFloorsErrorStringId(int stringId) {
        mDifferentFloorsErrorStringId = stringId;
    }

    /**
     * Set the String for the balloon error when there is no route available
     *
     * @param stringId
     */
    public void setRouteNotAvailableErrorStringId(int stringId) {
        mRouteNotAvailableErrorStringId = stringId;
    }

    /**
     * Set the layout resource id for the "Close Panel" button. The panel is only shown on top of the map, when a route is traced.
     *
     * @param layoutResId The Layout ResId to be inflated
     */
    public void setCloseRouteLayout(int layoutResId) {
        mCloseRouteLayoutResId = layoutResId;
    }

    // /////////////////////////////////
    // QUERY MAP METHODS
    // /////////////////////////////////

    /**
     * Returns true if there's a RetailMap with a floor number greater than the current RetailMap's floor number.
     */
    public boolean hasNextFloor() {
        return mManager.hasNextFloor();
    }

    /**
     * Returns true if there's a RetailMap with a floor number lower than the current RetailMap's floor number.
     */
    public boolean hasPreviousFloor() {
        return mManager.hasPreviousFloor();
    }

    public void setStores(List<Store> stores) {
        mMapImageView.setStores(stores);
    }

    public void setGraph(Graph<GraphNode> graph) {
        // Before mRouteView exists the graph is not kept anywhere, so it has to be set after a map
        // load.
        if (mRouteView != null) {
            mRouteView.setGraph(graph);
        }
    }

    /**
     * Disables hardware acceleration by using a software layer.
     */
    @SuppressLint("NewApi")
    private void setSoftwareAccelerated() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    // //////////////////////////////////////////
    // INTERACTIVE VIEW CALLBACKS
    // //////////////////////////////////////////

    @Override
    public void onScroll(final float x, final float y) {

        // Any manual scroll stops following the user.
        mIsTrackUserEnabled = false;
    }

    /**
     * The state is EMPTY until the first map load and LOADED after it. Tracing a route moves it to
     * NAVIGATING, arrival moves it to GOAL_IS_REACHED, and closing the route returns it to LOADED.
     * setUserLocation switches between NAVIGATING and GOAL_IS_REACHED by distance.
     */
    private static enum MapState {
        EMPTY, LOADED, NAVIGATING, GOAL_IS_REACHED
    }

    /**
     * Class that represents the options of the view
     */
    public static class IndoorMapOptions {

        private boolean showHalls;
        private boolean showLabels;
        private boolean showBalloon;
        private boolean showRoute;
        private boolean showUserPosition;

        public boolean isBalloonEnabled() {
            return showBalloon;
        }

        public boolean isRouteEnabled() {
            return showRoute;
        }

        /**
         * createDefault is the only place these fields are assigned, and it turns every option on.
         */
        public static IndoorMapOptions createDefault() {
            IndoorMapOptions options = new IndoorMapOptions();
            options.showBalloon = true;
            options.showLabels = true;
            options.showHalls = true;
            options.showRoute = true;
            options.showUserPosition = true;
            return options;
        }
    }

    public interface OnStoreClickListener {
        void onStoreClick(Store store);
    }
}
