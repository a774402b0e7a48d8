package com.cyletix.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Checks of the apk that a patch produced and of the installed app.
 */
public class ApkUtils {

    /**
     * True when the file is a readable apk: a zip holding a manifest and code.
     */
    public static boolean checkApk(String apkPath) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            return zip.getEntry("AndroidManifest.xml") != null && zip.getEntry("classes.dex") != null;
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True when the package of the context is installed.
     */
    public static boolean checkInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
