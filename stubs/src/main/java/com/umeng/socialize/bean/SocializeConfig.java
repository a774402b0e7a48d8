// Stand-in for Umeng social 4.x SocializeConfig: holds the SSO handler and the toast setting.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private UMSsoHandler ssoHandler;
    private boolean showToast = true;

    public void setSsoHandler(UMSsoHandler handler) {
        this.ssoHandler = handler;
    }

    /** The handler whose authorize request uses this request code, or null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        if (ssoHandler != null && ssoHandler.getRequestCode() == requestCode) {
            return ssoHandler;
        }
        return null;
    }

    public void closeToast() {
        showToast = false;
    }

    /** Drops the SSO handler set for earlier shares. */
    public void cleanListeners() {
        ssoHandler = null;
    }
}
