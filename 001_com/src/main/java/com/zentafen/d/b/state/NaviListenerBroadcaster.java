/*
 * Fans each NavigationListener callback it receives out to every listener registered with it, in
 * registration order, so one source can feed many consumers. Registration goes through addListener
 * and removeListener, which take optional hooks that run when the set gains its first member or
 * loses its last, letting the caller attach or detach the upstream source on demand. The listener
 * set is the only shared state and is guarded by its own monitor, under which delivery,
 * registration and the hooks all run.
 */
package com.zentafen.d.b.state;

import android.location.Location;

import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.NaviInfo;
import com.zentafen.navi.NavigationListener;

import java.util.LinkedHashSet;

final class NaviListenerBroadcaster implements NavigationListener {

    /**
     * Insertion-ordered set: listeners are called in the order they were first added, and adding
     * one already present neither duplicates it nor moves it.
     */
    private final LinkedHashSet<NavigationListener> listeners = new LinkedHashSet<>();
    /**
     * Hook run by addListener, under the listeners monitor, when the set holds exactly one
     * listener after the add.
     */
    interface OnFirstListener {
        void onFirstAdded();
    }

    /**
     * Hook run by removeListener, under the listeners monitor, when the set is empty after the
     * remove.
     */
    interface OnLastListener {
        void onEmptied();
    }

    /**
     * A null listener is ignored and the hook is not run. The size is checked after the add, so
     * re-adding the only registered listener leaves the size at 1 and runs onFirstAdded again.
     */
    public final void addListener(NavigationListener listener, OnFirstListener oef) {
        if (listener == null)
            return;

        synchronized (listeners) {
            listeners.add(listener);
            // The hook runs while the lock is still held, so a hook that calls back into
            // addListener or removeListener re-enters the monitor on the same thread.
            if (listeners.size() == 1 && oef != null)
                oef.onFirstAdded();
        }
    }

    /**
     * Removing an absent listener still runs the size check, so calling this on an already empty
     * set runs onEmptied again. A null listener returns before any check.
     */
    final void removeListener(NavigationListener listener, OnLastListener oel) {
        if (listener == null)
            return;

        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.size() == 0 && oel != null)
                oel.onEmptied();
        }
    }

    /**
     * Every callback is delivered while holding the listeners monitor. onArriveDestination iterates
     * over a snapshot; in the other callbacks, a listener that adds or removes itself re-enters the
     * lock on the same thread and changes the set mid-iteration, which throws
     * ConcurrentModificationException. A slow listener blocks all other delivery and all registration.
     */
    @Override
    public final void onArriveDestination() {
        synchronized (listeners) {
            for (NavigationListener listener : listeners.toArray(new NavigationListener[0])) {
                listener.onArriveDestination();
            }
        }
    }

    @Override
    public final void onStartNavi(long requestId) {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                listener.onStartNavi(requestId);
            }
        }
    }

    @Override
    public final void onCalculateRouteSuccess(long requestId) {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                listener.onCalculateRouteSuccess(requestId);
            }
        }
    }

    @Override
    public final void onCalculateRouteFailure(long requestId, int errorCode) {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                listener.onCalculateRouteFailure(requestId, errorCode);
            }
        }
    }

    /**
     * The same Location object goes to every listener, so a change one listener makes to it is
     * seen by the listeners after it.
     */
    @Override
    public final void onMMLocationChange(Location location) {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                listener.onMMLocationChange(location);
            }
        }
    }

    @Override
    public final void onReCalculateRouteForTrafficJam() {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                listener.onReCalculateRouteForTrafficJam();
            }
        }
    }

    @Override
    public final void onReCalculateRouteForYaw() {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                listener.onReCalculateRouteForYaw();
            }
        }
    }

    @Override
    public final void onReachedMaxYawCount() {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                listener.onReachedMaxYawCount();
            }
        }
    }

    @Override
    public final void onNavigationTextCallback(int begin, String text) {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                listener.onNavigationTextCallback(begin, text);
            }
        }
    }

    /**
     * As with locations, one NaviInfo instance is shared by all listeners.
     */
    @Override
    public final void onNaviInfoUpdate(NaviInfo info) {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                listener.onNaviInfoUpdate(info);
            }
        }
    }

    @Override
    public final void onTrafficStatusUpdate() {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                listener.onTrafficStatusUpdate();
            }
        }
    }

    @Override
    public final void onShowCross(AMapNaviCross cross) {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                listener.onShowCross(cross);
            }
        }
    }

    @Override
    public final void onHideCross() {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                listener.onHideCross();
            }
        }
    }

    @Override
    public final void onShowModeCross(AMapModelCross modelCross) {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                listener.onShowModeCross(modelCross);
            }
        }
    }

    @Override
    public final void onHideModeCross() {
        synchronized (listeners) {
            for (NavigationListener listener : listeners) {
                listener.onHideModeCross();
            }
        }
    }
}
