// Stand-in for the Baidu Navi SDK adapter's BaiduNaviManager: holds the route-plan listener type.
package com.baidu.navisdk.adapter;

public class BaiduNaviManager {

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }
}
