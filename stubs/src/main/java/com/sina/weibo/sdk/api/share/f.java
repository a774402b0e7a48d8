// Stand-in for the old Weibo SDK's SendMultiMessageToWeiboRequest (obfuscated share.f).
package com.sina.weibo.sdk.api.share;

public class f {

    /** transaction */
    public String a;
    /** multiMessage */
    public com.sina.weibo.sdk.api.b c;
}
