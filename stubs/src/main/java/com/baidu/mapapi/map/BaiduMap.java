// Stand-in for the Baidu Map SDK's BaiduMap: keeps the overlays, camera (MapStatus), map type and listeners of a MapView and calls the listeners back.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    static final float DEFAULT_ZOOM = 12f;
    private static final int ANIMATION_MS = 300;
    private static final int REASON_API_ANIMATION = 2;
    private static final int REASON_GESTURE = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        default void onMapStatusChangeStart(MapStatus status, int reason) {
        }

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), DEFAULT_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private HeatMap heatMap;
    private InfoWindow infoWindow;
    private final UiSettings uiSettings = new UiSettings();
    private boolean loaded;

    private OnMapClickListener mapClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapTouchListener mapTouchListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.toOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    public final void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        heatMap = null;
        hideInfoWindow();
    }

    public final void addHeatMap(HeatMap heatMap) {
        this.heatMap = heatMap;
        heatMap.map = this;
    }

    void removeHeatMap(HeatMap heatMap) {
        if (this.heatMap == heatMap) {
            this.heatMap = null;
        }
    }

    public final MapStatus getMapStatus() {
        return status;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, 0);
    }

    public final void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update, ANIMATION_MS);
    }

    public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update, durationMs);
    }

    private void changeStatus(MapStatusUpdate update, int durationMs) {
        if (update == null) {
            return;
        }
        MapStatus next = update.apply(status, view.getWidth(), view.getHeight());
        if (next.sameAs(status)) {
            return;
        }
        status = next;
        moveInfoWindow();
        final MapStatus reported = next;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusChangeListener != null) {
                    statusChangeListener.onMapStatusChangeStart(reported);
                    statusChangeListener.onMapStatusChangeStart(reported, REASON_API_ANIMATION);
                    statusChangeListener.onMapStatusChange(reported);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (statusChangeListener != null) {
                    statusChangeListener.onMapStatusChangeFinish(reported);
                }
            }
        }, Math.max(0, durationMs));
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public final float getMaxZoomLevel() {
        return Projection.MAX_ZOOM;
    }

    public final float getMinZoomLevel() {
        return Projection.MIN_ZOOM;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public final void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.addInfoWindowView(window);
        moveInfoWindow();
    }

    public final void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeInfoWindowView(infoWindow);
            infoWindow = null;
        }
    }

    private void moveInfoWindow() {
        if (infoWindow != null && infoWindow.shownView != null) {
            Point p = Projection.toScreen(status, view.getWidth(), view.getHeight(), infoWindow.position);
            infoWindow.shownView.setTranslationX(p.x - infoWindow.shownView.getWidth() / 2f);
            infoWindow.shownView.setTranslationY(p.y + infoWindow.yOffset - infoWindow.shownView.getHeight());
        }
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded) {
            postMapLoaded();
        }
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public final void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    /** Called by the view after its first layout. */
    void onLaidOut() {
        moveInfoWindow();
        if (!loaded) {
            loaded = true;
            postMapLoaded();
        }
    }

    private void postMapLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedCallback != null) {
                    mapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    // Touch handling of the view: a drag on a draggable marker moves it, any other drag pans the map, a tap clicks the marker under it or the map.
    private static final float TOUCH_SLOP = 16f;
    private float downX, downY, lastX, lastY;
    private boolean moved;
    private Marker dragged;

    boolean onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        int width = view.getWidth(), height = view.getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                Marker hit = markerAt(downX, downY);
                dragged = hit != null && hit.draggable ? hit : null;
                if (dragged != null && markerDragListener != null) {
                    markerDragListener.onMarkerDragStart(dragged);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) < TOUCH_SLOP) {
                    return true;
                }
                if (dragged != null) {
                    dragged.position = Projection.fromScreen(status, width, height, event.getX(), event.getY());
                    if (markerDragListener != null) {
                        markerDragListener.onMarkerDrag(dragged);
                    }
                } else if (uiSettings.scrollGesturesEnabled) {
                    if (!moved && statusChangeListener != null) {
                        statusChangeListener.onMapStatusChangeStart(status);
                        statusChangeListener.onMapStatusChangeStart(status, REASON_GESTURE);
                    }
                    LatLng center = Projection.fromScreen(status, width, height,
                            width / 2f - (event.getX() - lastX), height / 2f - (event.getY() - lastY));
                    status = new MapStatus(center, status.zoom);
                    moveInfoWindow();
                    if (statusChangeListener != null) {
                        statusChangeListener.onMapStatusChange(status);
                    }
                }
                moved = true;
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged != null && moved) {
                    if (markerDragListener != null) {
                        markerDragListener.onMarkerDragEnd(dragged);
                    }
                } else if (moved) {
                    if (statusChangeListener != null) {
                        statusChangeListener.onMapStatusChangeFinish(status);
                    }
                } else {
                    click(event.getX(), event.getY());
                }
                dragged = null;
                return true;
            default:
                return true;
        }
    }

    private void click(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null && markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        if (marker == null && mapClickListener != null) {
            mapClickListener.onMapClick(Projection.fromScreen(status, view.getWidth(), view.getHeight(), x, y));
        }
    }

    private Marker markerAt(float x, float y) {
        float radius = 24 * view.getResources().getDisplayMetrics().density;
        Marker best = null;
        for (Overlay overlay : overlays) {
            if (!(overlay instanceof Marker) || !overlay.visible) {
                continue;
            }
            Marker marker = (Marker) overlay;
            Point p = Projection.toScreen(status, view.getWidth(), view.getHeight(), marker.position);
            if (Math.hypot(p.x - x, p.y - y) <= radius && (best == null || marker.zIndex >= best.zIndex)) {
                best = marker;
            }
        }
        return best;
    }
}
