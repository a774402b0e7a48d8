// Stand-in for AndPermission's Option: picks a runtime permission request or the overlay request.
package com.yanzhenjie.permission.option;

import android.content.Context;

public class Option {

    private final Context context;

    public Option(Context context) {
        this.context = context;
    }

    /** runtime */
    public RuntimeOption a() {
        return new RuntimeOption(context);
    }

    /** overlay */
    public OverlayRequest b() {
        return new OverlayRequest(context);
    }
}
