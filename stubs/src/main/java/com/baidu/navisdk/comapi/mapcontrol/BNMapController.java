// Stand-in for the Baidu Navi SDK's BNMapController: the navigation map's life cycle (nothing is drawn).
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {
    private static final BNMapController INSTANCE = new BNMapController();
    private boolean resumed;

    private BNMapController() {
    }

    public static BNMapController getInstance() {
        return INSTANCE;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }
}
