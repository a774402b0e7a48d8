// Stand-in for AndPermission's Rationale (obfuscated d_2): shown before a request goes on; it calls the executor to go on or to cancel.
package com.yanzhenjie.permission;

import android.content.Context;

public interface d_2<T> {
    /** showRationale */
    void a(Context context, T data, e_2 executor);
}
