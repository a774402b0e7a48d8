// Stand-in for the old Weibo SDK's WeiboAuthListener (obfuscated a.c).
package com.sina.weibo.sdk.a;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface c {
    /** onComplete */
    void a(Bundle values);

    /** onWeiboException */
    void a(WeiboException e);

    /** onCancel */
    void a();
}
