/*
 * Tells whether the app may draw overlays over other apps, and caches the target SDK, package name
 * and AppOpsManager on first use. Subclasses supply the Context and the ways to start an Intent.
 * c() picks the check from the device and target API. Below M it returns true. With a target of M
 * or higher it asks Settings.canDrawOverlays. Otherwise it reads the app-op mode through
 * reflection in b(String).
 */
package com.yanzhenjie.permission.f;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class c {

    private int a;

    private String b;

    private AppOpsManager c;

    private int d() {
        // The field starts at 0, so the first call reads targetSdkVersion. A stored value below 14
        // is read again on every call instead of being reused.
        if (a < 14) {
            a = a().getApplicationInfo().targetSdkVersion;
        }
        return a;
    }

    public String b() {
        if (b == null) {
            b = a().getApplicationContext().getPackageName();
        }
        return b;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private AppOpsManager e() {
        // The manager is fetched once and kept, so later op checks reuse the same instance.
        if (c == null) {
            c = (AppOpsManager) a().getSystemService(Context.APP_OPS_SERVICE);
        }
        return c;
    }

    public abstract Context a();

    public abstract boolean a(String op);

    public abstract void a(Intent intent);

    public abstract void a(Intent intent, int requestCode);

    public final boolean c() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context context = a();
            int targetApiVersion = d();

            // An app targeting below M on an M+ device is not covered by canDrawOverlays, so the
            // app-op mode is read directly instead.
            if (targetApiVersion >= Build.VERSION_CODES.M) {
                return Settings.canDrawOverlays(context);
            } else {
                return b("OP_SYSTEM_ALERT_WINDOW");
            }
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean b(String op) {
        Context context = a();
        int uid = context.getApplicationInfo().uid;
        try {
            final Class clazz = AppOpsManager.class;
            Method method = clazz.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            // The op name must match a static int field declared on AppOpsManager; the field's
            // value is the op code passed to checkOpNoThrow.
            Field field = clazz.getDeclaredField(op);
            // For a static field the object argument to Field.get is ignored, so passing
            // Integer.class only satisfies the signature.
            int value = (int) field.get(Integer.class);
            int result = (int) method.invoke(e(), value, uid, b());
            // 0 = allowed, 4 = allowed while in foreground
            return result == AppOpsManager.MODE_ALLOWED || result == 4;
        } catch (Throwable e) {
        }
        // Any reflection failure, such as a missing method or field, falls through to here and
        // counts as permitted.
        return true;
    }
}
