// Stand-in for the Baidu Navi SDK's BaiduNaviManager: starts the (absent) navigation engine and reports it to its listeners; the SDK key check always refuses.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BaiduNaviManager {
    /** Status given to LBSAuthManagerListener: the key is not accepted. */
    private static final int AUTH_REFUSED = -1;
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapGLSurfaceView mapView;

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public void initEngine(Activity activity, String sdcardDir, final BNaviEngineManager.NaviEngineInitListener initListener,
                           final LBSAuthManagerListener authListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (authListener != null) {
                    authListener.onAuthResult(AUTH_REFUSED, "no key check service");
                }
                if (initListener != null) {
                    initListener.engineInitStart();
                    initListener.engineInitSuccess();
                }
            }
        });
    }

    public MapGLSurfaceView createNMapView(Activity activity) {
        mapView = new MapGLSurfaceView(activity);
        return mapView;
    }

    public void destroyNMapView() {
        mapView = null;
    }

    public void dismissWaitProgressDialog() {
    }
}
