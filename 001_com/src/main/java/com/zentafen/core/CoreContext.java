/*
 * Gives static access to the application instance as a Context, for code with no Context of its
 * own.
 */
package com.zentafen.core;

import android.content.Context;

import com.zentafen.ZentafenApplication;

/**
 * 定位、导航模块取得应用 Context 的入口
 */
public final class CoreContext {

    private CoreContext() {
    }

    public static Context getContext() {
        return ZentafenApplication.getInstance();
    }
}
