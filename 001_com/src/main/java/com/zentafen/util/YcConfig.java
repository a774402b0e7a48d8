/*
 * Adds nothing to ConfigManager; its private constructor only passes the context up.
 */
package com.zentafen.util;

import android.content.Context;

import com.zentafen.ConfigManager;

/**
 * 服务端下发的配置：ConfigManager 的旧名，取值与 ConfigManager 相同
 */
public class YcConfig extends ConfigManager {

    private YcConfig(Context context) {
        super(context);
    }
}
