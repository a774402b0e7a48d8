/*
 * Opens a file path with an ACTION_VIEW intent. openFile derives a MIME type from the path's
 * extension, and installApk forces the package-archive type. Both go through view, which wraps the
 * file in a FileProvider content URI. getSourceApkPath and isSourceApkAvailable report the apk
 * file of the installed app itself, read from its application info.
 */
package com.cyletix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 按文件类型打开文件；安装包交给系统安装器
 */
public class FileOpener {

    private static final String APK_MIME = "application/vnd.android.package-archive";

    public static void openFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The path becomes a file URI string first, because getFileExtensionFromUrl parses a URL.
        // For ".../a.PDF" the extension is "PDF", and it is lowercased only for the table lookup.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String mime = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        // The apk check ignores case and overrides whatever the table returned, so "x.APK" also
        // gets the installer type.
        if ("apk".equalsIgnoreCase(extension)) {
            mime = APK_MIME;
        }
        view(context, path, mime == null ? "*/*" : mime);
    }

    public static void installApk(Context context, String apkPath) {
        view(context, apkPath, APK_MIME);
    }

    /**
     * 当前安装包的路径（增量更新的旧包）
     */
    public static String getSourceApkPath(Context context) {
        return context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
    }

    public static boolean isSourceApkAvailable(Context context) {
        String path = getSourceApkPath(context);
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    private static void view(Context context, String path, String mime) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.zentafen.provider", new File(path)), mime);
            // NEW_TASK is required when the context is not an activity. The read grant lets the
            // receiving app open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
