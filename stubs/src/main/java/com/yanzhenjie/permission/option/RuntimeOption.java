// Stand-in for AndPermission's RuntimeOption: a request of permissions or groups, or the app's settings page.
package com.yanzhenjie.permission.option;

import android.content.Context;

import com.yanzhenjie.permission.e.b.c;
import com.yanzhenjie.permission.e.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RuntimeOption {

    private final Context context;

    RuntimeOption(Context context) {
        this.context = context;
    }

    /** permission(String...) */
    public f a(String... permissions) {
        return new f(context, Arrays.asList(permissions));
    }

    /** permission(String[]...) */
    public f a(String[]... groups) {
        List<String> permissions = new ArrayList<>();
        for (String[] group : groups) {
            for (String permission : group) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
        return new f(context, permissions);
    }

    /** setting */
    public c a() {
        return new c(context);
    }
}
