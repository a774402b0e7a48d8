// Stand-in for the Baidu Navi SDK's BNavigator: a navigation session without a device; it starts, reports to its listener and ends on back.
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BNavigator {
    /** onPageJump timing: the user left navigation. */
    private static final int PAGE_JUMP_WHEN_GUIDE_END = 1;

    private static BNavigator instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBNavigatorListener listener;
    private boolean navigating;
    private boolean paused;

    private BNavigator() {
    }

    public static BNavigator getInstance() {
        if (instance == null) {
            instance = new BNavigator();
        }
        return instance;
    }

    public static void destory() {
        if (instance != null) {
            instance.navigating = false;
            instance.listener = null;
            instance = null;
        }
    }

    /**
     * The SDK returns its guidance screen here, but this stub gives only a frame holding the
     * passed map view, so no guidance is shown.
     */
    public View init(Activity activity, Bundle extras, MapGLSurfaceView mapView) {
        FrameLayout root = new FrameLayout(activity);
        if (mapView != null) {
            root.addView(mapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return root;
    }

    public void setListener(IBNavigatorListener listener) {
        this.listener = listener;
    }

    public void startNav() {
        navigating = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && navigating) {
                    listener.notifyStartNav();
                }
            }
        });
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onBackPressed() {
        navigating = false;
        if (listener != null) {
            listener.onPageJump(PAGE_JUMP_WHEN_GUIDE_END, null);
        }
    }
}
