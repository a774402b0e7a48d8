/*
 * Downloads the main APK in the background and, on success, opens an update dialog carrying the
 * upgrade text and the saved APK path. A start intent checks the URL and the target file name,
 * then hands the transfer to a DownloadManager, whose MainApkCallback reports back; a stop intent
 * cancels it. Errors are retried through a Handler: each error raises a counter and, while the
 * network is down, the network is re-checked once a minute before the same manager is resumed.
 * Success, final failure and cancel each clear downloadMgr and stop the service, and the callback
 * and Handler test downloadMgr for null to tell that the service has stopped.
 */
package com.zentafen.business.driver.sub.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zentafen.business.driver.sub.BusinessSubApplication;
import com.zentafen.business.driver.sub.ui.UpdateDialogActivity;
import com.zentafen.business.driver.sub.util.FileUtil;
import com.zentafen.business.driver.sub.util.Logger;
import com.zentafen.business.driver.sub.util.NetUtil;
import com.zentafen.business.util.download.DownloadCallback;
import com.zentafen.business.util.download.DownloadManager;
import com.zentafen.business.util.download.ErrorCode;
import com.zentafen.business.util.filemanager.FileManager;

import java.io.File;
import java.net.URL;

public class ApkDownloadService extends Service {

    private static final String TAG = ApkDownloadService.class.getSimpleName();

    //主apk存放目录
    public static final String MAIN_APK_DIR = "MainApk";
    /**
     * Errors allowed before giving up: the first three errors each schedule a resume, and the
     * fourth, which brings downloadTry to 4, ends the download.
     */
    private final int DOWNLOAD_MAX_TRY = 4;
    /**
     * Counts errors reported by the current manager; it is reset only when a different URL
     * replaces the running download.
     */
    private int downloadTry;
    /**
     * Name of the saved APK inside MAIN_APK_DIR, taken from the start intent and checked for a
     * directory part before use.
     */
    private String master_apk_name = "";
    private String content = ""; //版本升级内容

    /**
     * 开始下载服务
     */
    public static final int START_DOWNLOAD_SERVICE = 1;

    /**
     * 停止下载服务
     */
    public static final int STOP_DOWNLOAD_SERVICE = 2;

    /**
     * Handler message that resumes the current manager if one still exists.
     */
    private static final int MSG_START_DOWNLOAD = 1000;
    /**
     * Handler message that re-runs the network check, posted with a one-minute delay while the
     * network is down.
     */
    private static final int MSG_CHECK_TIME = 1001;

    private String apkUrl;

    private DownloadManager downloadMgr;

    public ApkDownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Drops pending resume and network-check messages so none of them runs after the service
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts the service, and such a call does
        // nothing here.
        if (intent != null) {
            int type = intent.getIntExtra("type", 0);
            if (type == START_DOWNLOAD_SERVICE) {
                apkUrl = intent.getStringExtra("apk_url");
                content = intent.getStringExtra("content");
                master_apk_name = intent.getStringExtra("master_apk_name");
                downloadMainApk(apkUrl);
            } else if (type == STOP_DOWNLOAD_SERVICE) {
                cancelDownload();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        // Pause only flags the running task. The .tmp file is then deleted, and clearing
        // downloadMgr makes a later error end in mainApkDownloadFail and a queued resume message
        // do nothing.
        if (downloadMgr != null) {
            downloadMgr.pause();
            File file = downloadMgr.getTmpFile();
            if (file.exists()) {
                file.delete();
            }
            downloadMgr = null;
        }
        stopSelf();
    }

    /**
     * 下载更新
     *
     * @param urlStr
     */
    public void downloadMainApk(String urlStr) {
        if (!FileUtil.sdCardIsAvailable()) {
            mainApkDownloadFail();
            return;
        }
        String apkName = getFileNameFromUrl(urlStr);
        // The name is everything after the last slash, so a URL with a query string after the .apk
        // fails this check.
        if (apkName == null || !apkName.endsWith("apk")) {
            mainApkDownloadFail();
            return;
        }
        URL url;
        try {
            url = new URL(urlStr);
        } catch (Exception e) {
            e.printStackTrace();
            mainApkDownloadFail();
            return;
        }
        // A null name skips this check; a name with a directory part, such as a/x.apk, is refused.
        if (master_apk_name != null && !isPlainFileName(master_apk_name)) {
            mainApkDownloadFail();
            return;
        }
        File file = FileManager.newFile(BusinessSubApplication.getApplication(), true, MAIN_APK_DIR, master_apk_name);
        // start() deletes any existing target and partial file first, so a new manager always
        // downloads from byte 0.
        if (downloadMgr == null) {
            Logger.d(TAG, "开始下载...");
            downloadMgr = new DownloadManager(url, file, new MainApkCallback());
            downloadMgr.start();
        } else {
            // A repeated start for the URL already being fetched does nothing; a different URL
            // pauses the old transfer and replaces it.
            if (!urlStr.equals(downloadMgr.getUrl().toString())) {
                downloadMgr.pause();
                downloadMgr = new DownloadManager(url, file, new MainApkCallback());
                downloadTry = 0;
                downloadMgr.start();
            }
        }
    }

    /**
     * 从url串中解析最后一部分(.../TaxiM7677.apk -> TaxiM7677.apk)
     *
     * @param urlStr
     * @return
     */
    private String getFileNameFromUrl(String urlStr) {
        // The greedy pattern removes everything up to the last slash; a string with no slash is
        // returned unchanged.
        return urlStr == null ? null : urlStr.replaceFirst(".*/", "");
    }

    /**
     * 文件名不能包含目录部分
     *
     * @param name
     * @return
     */
    private static boolean isPlainFileName(String name) {
        // File.getName() drops any directory part, so the name passes only if it has no separator
        // and is not . or ..
        return new File(name).getName().equals(name) && !".".equals(name) && !"..".equals(name);
    }

    class MainApkCallback implements DownloadCallback {

        @Override
        public void onComplete(File downloadedFile) {
            Logger.d(TAG, "Success");
            mainApkDownloadSuccess();
        }

        @Override
        public void onError(ErrorCode code, String errMsg) {
            Logger.d(TAG, "errMsg : " + errMsg + "  code : " + code);
            downloadTry++;
            if (downloadTry >= DOWNLOAD_MAX_TRY) { //超过最大重试次数
                mainApkDownloadFail();
            } else {
                if (downloadMgr == null) { //服务停止
                    mainApkDownloadFail();
                } else {
                    // A partial file longer than the remote one cannot be resumed, so it is
                    // removed and the retry starts from byte 0.
                    if (code == ErrorCode.BAD_FILE) {
                        File file = downloadMgr.getTmpFile();
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // The manager's state is already ERROR when this callback runs, so the
                    // resume() queued once the network is up is accepted.
                    checkTimeToStart();
                }
            }
        }

        @Override
        public void onProgress(long downloadedSize, long totalSize) {
            Logger.d(TAG, downloadedSize);
        }
    }

    private void showUpdateDialog() {
        Intent intent = new Intent();
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("content", content);
        // apk_path is added only when the finished file exists, so the dialog may receive only the
        // content text.
        if (downloadMgr != null && downloadMgr.getPath() != null && downloadMgr.getPath().exists()) {
            intent.putExtra("apk_path", downloadMgr.getPath().getAbsolutePath());
        }

        // If starting the intent without a target class throws, it is aimed at
        // UpdateDialogActivity and started again; an exception from that second start is not
        // caught.
        try {
            BusinessSubApplication.getApplication().startActivity(intent);
        } catch (Exception e) {
            intent.setClass(BusinessSubApplication.getApplication(), UpdateDialogActivity.class);
            BusinessSubApplication.getApplication().startActivity(intent);
        }
    }

    private void mainApkDownloadFail() {
        Logger.d(TAG, "--下载 -- 失败-- ");
        stopSelf();
        downloadMgr = null;
    }

    private void mainApkDownloadSuccess() {
        Logger.d(TAG, "--下载成功-- ");
        // The dialog is built before downloadMgr is cleared because it reads the saved path from
        // the manager.
        showUpdateDialog();
        stopSelf();
        downloadMgr = null;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_START_DOWNLOAD) {
                if (downloadMgr != null) {
                    downloadMgr.resume();
                }
            } else if (msg.what == MSG_CHECK_TIME) {
                checkTimeToStart();
            }
        }
    };

    private void checkTimeToStart() {
        // Polls the network: while it is down this re-posts itself every 60,000 ms; once it is up,
        // one resume is queued and any pending re-check is dropped.
        if (NetUtil.isNetAvaliable(BusinessSubApplication.getApplication())) {
            mHandler.sendEmptyMessage(MSG_START_DOWNLOAD);
            mHandler.removeMessages(MSG_CHECK_TIME);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIME, 1000 * 60);
        }
    }
}
