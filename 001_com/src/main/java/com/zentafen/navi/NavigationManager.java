/*
 * Process-wide entry point that forwards every NavigationService call to one AmapNavigationEngine.
 * getInstance returns null for a null context; otherwise it creates the single manager under a
 * lock, building the engine from the application context so no shorter-lived context is held.
 * Calls on the returned manager go straight to the engine, and the engine's return codes pass
 * through unchanged. destroy tears the engine down first and then drops the shared instance.
 */
package com.zentafen.navi;

import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.d.b.route.NaviStrategy;
import com.zentafen.d.b.route.RoutePlanStrategy;
import com.zentafen.d.b.state.AmapNavigationEngine;

import java.util.List;

public class NavigationManager implements NavigationService {

    private static Object               lock     = new Object();
    private static volatile NavigationManager    instance = null;

    private NavigationService service    = null;

    private NavigationManager(Context context) {
        // The engine constructor throws when the SDK cannot be obtained, and that exception
        // propagates out of getInstance.
        service = new AmapNavigationEngine(context);
    }

    public static NavigationManager getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NavigationManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public int calculateRoute(long l, List<LatLng> list, List<LatLng> list1, List<LatLng> list2, RoutePlanStrategy routePlanStrategy, NaviStrategy naviStrategy, int naviMode) {
        return service.calculateRoute(l, list, list1, list2, routePlanStrategy, naviStrategy, naviMode);
    }

    @Override
    public int calculateRoute(long l, List<LatLng> list, List<LatLng> list1, List<LatLng> list2, RoutePlanStrategy routePlanStrategy, NaviStrategy naviStrategy) {
        return service.calculateRoute(l, list, list1, list2, routePlanStrategy, naviStrategy);
    }

    @Override
    public void addListener(NavigationListener listener) {
        service.addListener(listener);
    }

    @Override
    public void removeListener(NavigationListener listener) {
        service.removeListener(listener);
    }

    @Override
    public int getNaviState() {
        return service.getNaviState();
    }

    @Override
    public AMapNavi getAMapNavi() {
        return service.getAMapNavi();
    }

    @Override
    public void destroy() {
        // The engine is destroyed before the instance is cleared; the next getInstance call then
        // builds a new manager with a new engine, while callers holding the old reference still
        // reach the destroyed engine.
        service.destroy();
        synchronized (lock) {
            instance = null;
        }
    }
}
