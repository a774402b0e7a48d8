/*
 * A check step that asks PermissionUtils whether the stored Context holds location permission,
 * then advances the queue: granted maps to (1000, 304), otherwise (1001, 305).
 */
package com.zentafen.libs.definition;

import android.content.Context;

import com.zentafen.libs.utils.PermissionUtils;

/**
 * 定位权限
 */

public class LocationPermissionCheck implements CheckStep {

    private CheckQueue task;

    public LocationPermissionCheck(Context context) {
        this.context = context;
    }

    private Context context;

    public void fail(int type, int code) {
        task.advance();
    }

    @Override
    public void execute(CheckQueue task) {
        this.task = task;
        prepare();

        try {
            if (PermissionUtils.hasLocationPermission(context))
                fail(1000, 304);
            else
                fail(1001, 305);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void prepare() {

    }
}
