// Stand-in for AndPermission (obfuscated b_2): requests and checks runtime permissions through the platform, opens the overlay and app settings.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yanzhenjie.permission.option.Option;

import java.util.List;

public class b_2 {

    /** with(Activity) */
    public static Option a(Activity activity) {
        return new Option(activity);
    }

    /** with(Context) */
    public static Option a(Context context) {
        return new Option(context);
    }

    /** hasPermissions: every permission is granted. */
    public static boolean a(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** hasAlwaysDeniedPermission: a denied permission for which the system no longer shows its request. */
    public static boolean a(Activity activity, String... deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** hasAlwaysDeniedPermission(Activity, List) */
    public static boolean a(Activity activity, List<String> deniedPermissions) {
        return a(activity, deniedPermissions.toArray(new String[0]));
    }
}
