/*
 * Builds an updated APK by applying a patch file to the APK of the installed app, then hands the
 * result to the installer. upgrade checks its preconditions on the calling thread and starts
 * PatchTask. The task calls the native patch method in the background and returns a status code.
 * showResult then turns that code into a toast and, on success, into an install. The static paths
 * under external storage are shared by every step.
 */
package com.cyletix.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.zentafen.utils.ToastUtils;

import java.io.File;

public class PatchUtils {
    static {
        // 只有增量更新(patch)需要它；整包更新不用
        try {
            // A load failure is only logged, so the class still loads; just the native patch call
            // depends on this library.
            System.loadLibrary("ApkPatchLibrary");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * 总目录
     */
    public static final String cacheDir;
    static {
        // The trailing separator lets file names be appended directly, as in the two paths below.
        cacheDir = Environment.getExternalStorageDirectory()
                + File.separator + "zentafen" + File.separator + "cache"
                + File.separator;
    }

    public static final String newApkPath = cacheDir + "New.apk";

    public static final String patchPath = cacheDir + "demopath.patch";

    public static void upgrade(Context context) throws Exception {
        // Checks run in order: the context must be an Activity that is not finishing, or an
        // exception is thrown before any file is touched.
        if (!(context instanceof Activity)) {
            throw new Exception("please call in activity");
        } else if (((Activity) context).isFinishing()) {
            throw new Exception("activity is finishing");
        }
        File fl = new File(patchPath);
        if (!FileOpener.isSourceApkAvailable(context)) {
            ToastUtils.showLong(context, "原程序提取失败...");
        } else if (!fl.exists()) {
            ToastUtils.showLong(context, "请下载最新补丁...");
        } else {
            ToastUtils.showLong(context, "正在升级,请稍候...");
            new PatchTask(context).execute();
        }
    }

    private static class PatchTask extends AsyncTask<String, Integer, Integer> {
        Context context;

        public PatchTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            return applyPatch(params);
        }

        /**
         * Status codes: 1 means built and verified, -1 means built but failed the APK checks, -2
         * means the native merge returned non-zero, and -3 means no source APK path was found.
         */
        protected Integer applyPatch(String... params) {
            String oldApkPath = FileOpener.getSourceApkPath(context);
            if (!TextUtils.isEmpty(oldApkPath)) {
                if (patch(oldApkPath, newApkPath, patchPath) == 0) {
                    if (ApkUtils.checkApk(newApkPath) && ApkUtils.checkInstalled(context)) {
                        return 1;
                    }
                    return -1;
                } else { // 合成失败
                    return -2;
                }
            } else {
                return -3;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        /**
         * A code not matched below, such as 0, leaves content empty, so an empty toast is shown.
         */
        protected void showResult(Integer result) {
            super.onPostExecute(result);
            String content = "";
            switch (result) {
                case -3:
                    content = "无法获取packageName为" + context.getPackageName()
                            + "的源apk文件，只能整包更新了！";
                    break;
                case -2:
                    content = "新apk已合成失败";
                    break;
                case -1:
                    content = "新apk已合成失败，签名不一致";
                    break;
                case 1:
                    content = "新apk已合成成功：" + newApkPath;
                    // The activity is finished before the installer is launched, but the same
                    // context is still used for the install and the toast.
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        ((Activity) context).finish();
                    }
                    FileOpener.installApk(context, newApkPath);
                    break;
            }
            showToast(context, content);
        }
    }

    /**
     * applyPatch treats a return value of 0 as success and any other value as code -2.
     */
    public static native int patch(String oldApkPath, String newApkPath,
                                   String pathPath);

    private static void showToast(Context context, String msg) {
        ToastUtils.showShort(context, msg);
    }

}
