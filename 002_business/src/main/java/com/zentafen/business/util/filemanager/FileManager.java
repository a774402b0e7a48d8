package com.zentafen.business.util.filemanager;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FileManager {

    /**
     * 在应用目录下的子目录中新建文件（已存在则直接返回）
     *
     * @param context
     * @param sdcard   true：放在SD卡上的应用目录，false：放在内部存储
     * @param dirName  子目录名
     * @param fileName 文件名
     * @return
     */
    public static File newFile(Context context, boolean sdcard, String dirName, String fileName) {
        File root = sdcard ? context.getExternalFilesDir(null) : null;
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
