package com.zentafen.navigation;

import com.baidu.navisdk.util.verify.BNKeyVerifyListener;
import com.zentafen.util.Logger;

public class NavigationKeyVerifyListener  implements BNKeyVerifyListener{
    private String TAG = NavigationKeyVerifyListener.class.getSimpleName();

    @Override
    public void onVerifyFailed(int errorCode, String message) {
        Logger.e(TAG, "key校验失败");
    }

    @Override
    public void onVerifySucc() {
        Logger.e(TAG, "key校验成功");
    }
}
