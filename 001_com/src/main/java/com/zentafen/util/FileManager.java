package com.zentafen.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileWriter;

/**
 * 文件与目录：有 SD 卡时放在外部存储的 A_ZentaFen 目录下，否则放在应用私有目录
 */
public class FileManager {
    private static final String TAG = "FileManager";
    private static final String ROOT_DIR = "A_ZentaFen";

    public static boolean sdCardIsAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SD 卡剩余容量（MB），不可用时为 0
     */
    public static long getSDCardInfo() {
        if (!sdCardIsAvailable()) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /**
     * 应用数据根目录：有 SD 卡时为外部存储的 A_ZentaFen，否则为私有 files 目录
     */
    public static String getSdcardPath(Context context) {
        if (sdCardIsAvailable()) {
            return new File(Environment.getExternalStorageDirectory(), ROOT_DIR).getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 在 parent 下创建子目录（已存在则直接返回）
     */
    public static File createDir(String parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 新建目录，useSdCard 为 true 且 SD 卡可用时建在外部存储的根目录下
     */
    public static File newDir(Context context, boolean useSdCard, String path) {
        String parent = useSdCard && sdCardIsAvailable()
                ? new File(Environment.getExternalStorageDirectory(), ROOT_DIR).getAbsolutePath()
                : context.getFilesDir().getAbsolutePath();
        return createDir(parent, path);
    }

    /**
     * 在 newDir 建立的目录下得到文件（不创建文件本身）
     */
    public static File newFile(Context context, boolean useSdCard, String dir, String name) {
        return new File(newDir(context, useSdCard, dir), name);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * 删除目录下文件名以 suffix 结尾的文件（suffix 为空时删除全部）
     */
    public static void deleteFiles(String dirPath, String suffix) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && (suffix == null || file.getName().endsWith(suffix))) {
                file.delete();
            }
        }
    }

    /**
     * 相册等 content uri 对应的文件路径
     */
    public static String getMapPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            Logger.e(TAG, "getMapPathFromUri: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 在定位日志目录下的 name.log 末尾追加一行
     */
    public static void appendLocationLogTextToFile(Context context, String name, String line) {
        File dir = createDir(getSdcardPath(context), "yc_distance_log");
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, name + ".log"), true);
            writer.write(line);
            writer.write("\n");
        } catch (Exception e) {
            Logger.e(TAG, "appendLocationLogTextToFile: " + e.getMessage());
        } finally {
            try {
                if (writer != null) writer.close();
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
        }
    }
}
