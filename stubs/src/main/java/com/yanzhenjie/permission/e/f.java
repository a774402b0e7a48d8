// Stand-in for AndPermission's PermissionRequest (obfuscated e.f): asks the system for the permissions not yet granted, then reports onGranted or onDenied when the activity is back.
package com.yanzhenjie.permission.e;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
        List<String> deniedList = deniedPermissions();
        // With a context that is not an Activity, this stub reports at once without asking the
        // system, so any permission not yet granted goes to onDenied; AndPermission asks through
        // its own activity from any context.
        if (deniedList.isEmpty() || !(context instanceof Activity)) {
            report();
            return;
        }
        // The answer is read when the activity comes back from the system's request.
        final Activity activity = (Activity) context;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    report();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        ActivityCompat.requestPermissions(activity, deniedList.toArray(new String[0]), REQUEST_CODE);
    }

    private void report() {
        List<String> deniedList = deniedPermissions();
        if (deniedList.isEmpty()) {
            if (granted != null) granted.onAction(new ArrayList<>(permissions));
        } else if (denied != null) {
            denied.onAction(deniedList);
        }
    }

    private List<String> deniedPermissions() {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }
}
