// Stand-in for the old Weibo SDK's WeiboShareSDK (obfuscated share.j).
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class j {

    /** createWeiboAPI */
    public static d a(Context context, String appKey) {
        return new d(appKey);
    }
}
