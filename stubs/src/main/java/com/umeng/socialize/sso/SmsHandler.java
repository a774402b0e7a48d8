// Stand-in for Umeng social 4.x SmsHandler: the SMS share platform.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {

    @Override
    public int getRequestCode() {
        return 5664;
    }
}
