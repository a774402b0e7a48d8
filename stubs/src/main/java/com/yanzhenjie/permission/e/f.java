// Stand-in for AndPermission's PermissionRequest (obfuscated e.f): granted permissions go to onGranted; denied ones are asked of the system and go to onDenied.
package com.yanzhenjie.permission.e;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yanzhenjie.permission.Action;

import java.util.ArrayList;
import java.util.List;

public class f {

    private static final int REQUEST_CODE = 0x5a;

    private final Context context;
    private final List<String> permissions;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    public f(Context context, List<String> permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    /** onGranted */
    public f a(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    /** onDenied */
    public f b(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    /** start */
    public void l_() {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        if (deniedList.isEmpty()) {
            if (granted != null) granted.onAction(new ArrayList<>(permissions));
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, deniedList.toArray(new String[0]), REQUEST_CODE);
        }
        if (denied != null) denied.onAction(deniedList);
    }
}
