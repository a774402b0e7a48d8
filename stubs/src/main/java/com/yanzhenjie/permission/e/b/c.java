// Stand-in for AndPermission's SettingRequest (obfuscated e.b.c): opens the app's details page in the system settings.
package com.yanzhenjie.permission.e.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class c {

    private final Context context;

    public c(Context context) {
        this.context = context;
    }

    /** start(requestCode) */
    public void a(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
