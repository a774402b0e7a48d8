// Stand-in for the hcicloud SDK's AuthExpireTime: the expiry (epoch seconds) of the authorization.
package com.sinovoice.hcicloudsdk.common;

public class AuthExpireTime {

    private long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
