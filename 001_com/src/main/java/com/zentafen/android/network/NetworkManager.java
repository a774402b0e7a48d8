/*
 * Single entry point for the network layer. getInstance lazily creates one shared NetworkManager
 * under a class lock. init sets up preference storage, OAuth support, the network client and
 * Stetho inspection from a Context, and cancelRequests forwards a tag to RequestManager.
 */
package com.zentafen.android.network;

import android.content.Context;

import com.facebook.stetho.Stetho;
import com.zentafen.android.network.device.NetworkClient;
import com.zentafen.android.network.device.PreferenceStore;
import com.zentafen.android.network.service.RequestManager;
import com.zentafen.android.network.service.oauth.OAuthHelper;

/**
 * Description:network管理类,作为网络库的总开关
 */
public class NetworkManager {

    private static NetworkManager instance;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Call once with a Context before making requests. It initialises the preference store before
     * the OAuth helper and the network client.
     */
    public void init(Context context){
        //初始化存储类
        PreferenceStore.getInstance().initialize(context);
        OAuthHelper.initialize(context);
        //初始化网络请求配置
        NetworkClient.init(context);

        //Net Visualization
        Stetho.initializeWithDefaults(context);
    }

    /**
     * 取消网络请求
     */
    public void cancelRequests(String tag){
        RequestManager.getInstance().cancel(tag);
    }
}
