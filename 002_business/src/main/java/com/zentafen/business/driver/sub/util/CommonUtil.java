/*
 * Reports whether an app's data folder exists: it takes this app's files directory path, replaces
 * the first match of a fixed regex pattern with packageName, and checks that the resulting path
 * exists.
 */
package com.zentafen.business.driver.sub.util;

import com.zentafen.business.driver.sub.BusinessSubApplication;

import java.io.File;

public class CommonUtil {

    /**
     * 检测某个app是否存在
     * @param packageName
     * @return
     */

    public static boolean appExist(String packageName){
        String subAppFiles = BusinessSubApplication.getApplication().getFilesDir().getAbsolutePath();
        String masterAppFiles = subAppFiles.replaceFirst("com.zentafen.calltaxi.driver.sub.files", packageName);
        File file = new File(masterAppFiles);
        return file.exists();
    }
}
