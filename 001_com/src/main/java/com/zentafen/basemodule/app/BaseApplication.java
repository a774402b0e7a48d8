package com.zentafen.basemodule.app;

import android.app.Application;

/**
 * 基础 Application：保存与服务器同步时间的基准
 */
public class BaseApplication extends Application {

    /** 同步时的服务器时间（毫秒），未同步时为 0 */
    public static long startTime = 0L;

    /** 同步时的 SystemClock.elapsedRealtime()，未同步时为 0 */
    public static long endTime = 0L;
}
