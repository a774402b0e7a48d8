// Stand-in for AndPermission's OverlayRequest: draw-over-apps permission; without it the rationale (or else the settings page) is shown.
package com.yanzhenjie.permission.option;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.d_2;
import com.yanzhenjie.permission.e_2;

public class OverlayRequest {

    private final Context context;
    private d_2<Void> rationale;
    private Action<Void> granted;
    private Action<Void> denied;

    OverlayRequest(Context context) {
        this.context = context;
    }

    /** rationale */
    public OverlayRequest a(d_2<Void> rationale) {
        this.rationale = rationale;
        return this;
    }

    /** onGranted */
    public OverlayRequest a(Action<Void> granted) {
        this.granted = granted;
        return this;
    }

    /** onDenied */
    public OverlayRequest b(Action<Void> denied) {
        this.denied = denied;
        return this;
    }

    /** start */
    public void f() {
        if (canDraw()) {
            if (granted != null) granted.onAction(null);
            return;
        }
        e_2 executor = new e_2() {
            @Override
            public void a() {
                openSettings();
                // The check runs straight after the settings page is launched, before the user can
                // change anything, so an ungranted request usually ends in onDenied; AndPermission
                // checks again once the user is back from that page.
                report();
            }

            @Override
            public void b() {
                if (denied != null) denied.onAction(null);
            }
        };
        if (rationale != null) {
            rationale.a(context, null, executor);
        } else {
            executor.a();
        }
    }

    private boolean canDraw() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void report() {
        if (canDraw()) {
            if (granted != null) granted.onAction(null);
        } else if (denied != null) {
            denied.onAction(null);
        }
    }
}
