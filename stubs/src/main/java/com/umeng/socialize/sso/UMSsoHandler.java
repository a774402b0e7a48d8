// Stand-in for Umeng social 4.x UMSsoHandler: a platform handler that is added to the share SDK.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    private boolean added;

    /** The request code of this platform's authorize activity. */
    public abstract int getRequestCode();

    public void addToSocialSDK() {
        added = true;
    }

    /**
     * Takes the result of this platform's authorize activity. No authorize activity is started by
     * this stand-in (sharing is not rebuilt), so there is no token to keep.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
