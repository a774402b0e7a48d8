/*
 * A static-only entry for colouring an activity's status bar; the private constructor keeps it
 * from being instantiated, and the call goes straight to StatusBarUtils with a fixed third
 * argument of 0.
 */
package com.zentafen.ui.view;

import android.app.Activity;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.zentafen.libs.utils.StatusBarUtils;

/**
 * 状态栏颜色：StatusBarUtils 的两参数写法（不透明叠加）
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity activity
     * @param color    color
     */
    public static void setStatusBarColor(@NonNull Activity activity, @ColorInt int color) {
        StatusBarUtils.setStatusBarColor(activity, color, 0);
    }
}
