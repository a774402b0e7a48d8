/*
 * Reports external storage as usable only when its state is exactly MEDIA_MOUNTED; read-only,
 * removed or unmounted storage gives false.
 */
package com.zentafen.business.driver.sub.util;

import android.os.Environment;

public class FileUtil {

    /**
     * SD卡是否已挂载并可写
     * @return
     */
    public static boolean sdCardIsAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
