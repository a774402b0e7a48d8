// Stand-in for the old WeChat SDK's WXAPIFactory: the API answers as if WeChat were not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(android.content.Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(android.content.Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean detached;

            /** This stand-in reaches no WeChat app. */
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            /** Registering needs the WeChat app. */
            @Override
            public boolean registerApp(String id) {
                return !detached && isWXAppInstalled();
            }

            @Override
            public void unregisterApp() {
            }

            /** Nothing is sent without the WeChat app. */
            @Override
            public boolean sendReq(BaseReq req) {
                return !detached && isWXAppInstalled();
            }

            /** Only the WeChat app puts its messages in an intent, so there is none to handle. */
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }

            @Override
            public void detach() {
                detached = true;
            }
        };
    }
}
