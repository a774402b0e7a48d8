package com.zentafen.permission;

import android.content.Context;
import android.content.DialogInterface;

import com.yanzhenjie.permission.d_2;
import com.yanzhenjie.permission.e_2;
import com.zentafen.R;
import com.zentafen.ui.view.WebAlertDialog;

/**
 * Rationale dialog for the overlay (draw-over-apps) permission.
 * <p>
 * The positive and negative buttons map to the executor's {@code a()} and
 * {@code b()} respectively.
 */
public class OverlayPermissionDialog implements d_2<Void> {
    /**
     * The dialog cannot be cancelled, so it ends only through a button press. The positive button
     * calls a() on the callback and the negative button calls b().
     */
    @Override
    public void a(final Context context, Void data, e_2 callback) {
        WebAlertDialog dialog = new WebAlertDialog.Builder(context)
                .setCancelable(false)
                .setMessageRes(R.string.permission_dialog_overlay_message)
                .setPositiveButton(R.string.permission_dialog_setting, (d, w) -> onOverlaySettings(callback, d, w))
                .setNegativeButton(R.string.permission_dialog_cancle, (d, w) -> onOverlayCancel(callback, d, w))
                .create();
        dialog.show();
    }

    /**
     * The dialog and the button index are ignored. Only which button was pressed matters.
     */
    private static void onOverlaySettings(e_2 callback, DialogInterface d, int w) {
        callback.a();
    }

    private static void onOverlayCancel(e_2 callback, DialogInterface d, int w) {
        callback.b();
    }
}
