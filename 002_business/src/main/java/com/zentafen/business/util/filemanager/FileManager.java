/*
 * Resolves a file inside a named subdirectory of the app's own storage and creates the
 * subdirectory when needed.
 */
package com.zentafen.business.util.filemanager;

import android.content.Context;

import java.io.File;

public class FileManager {

    /**
     * 应用目录下子目录中的文件（目录不存在则新建；文件由调用方写入）
     *
     * @param context
     * @param sdcard   true：放在SD卡上的应用目录，false：放在内部存储
     * @param dirName  子目录名
     * @param fileName 文件名
     * @return
     */
    public static File newFile(Context context, boolean sdcard, String dirName, String fileName) {
        // Internal storage is used when sdcard is false or when the external files directory is
        // unavailable (null).
        File root = sdcard ? context.getExternalFilesDir(null) : null;
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            // Only the directory is made; mkdirs' result is ignored and the file itself is left
            // for the caller to create.
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }
}
