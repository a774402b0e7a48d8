// Stand-in for Umeng social 4.x SinaSsoHandler: the Weibo SSO handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    @Override
    public int getRequestCode() {
        return 5659;
    }
}
