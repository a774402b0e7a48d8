/*
 * Resumable single-file downloader: start() removes old output and calls resume(), which runs
 * InitTask off the main thread to read the remote length and compare it with the partial .tmp file
 * next to the target. That check either reports completion, reports an error, or hands off to a
 * DownloadTask, which fetches the missing byte range and renames .tmp to the target. currState
 * keeps start, resume and pause from launching a second run, and the tasks update it in
 * onPostExecute, so state changes and callbacks happen on the main thread. tmpErrCode carries a
 * BAD_FILE mark from a task to the next onError call.
 */
package com.zentafen.business.util.download;

import android.os.AsyncTask;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 断点续传下载管理
 * 需要在UI线程中使用
 */
public class DownloadManager {
    private final String SUFFIX = ".tmp"; //临时文件后缀名
    private URL url;
    private File path;
    private File tmpFile;
    /**
     * Becomes true only once initialisation returns OK; until then getTotalSize() reports 0.
     */
    private boolean sizeInited;
    private long totalSize;
    /**
     * Byte offset to resume from, equal to the length of the existing .tmp file.
     */
    private long startPos;
    private String tmpErrMsg;
    /**
     * Set to BAD_FILE when the partial file is longer than the remote file; onError reads it and
     * then clears it.
     */
    private ErrorCode tmpErrCode;
    private DownloadState currState = DownloadState.IDLE;
    private DownloadCallback callback;
    private InitTask initTask;
    private DownloadTask downloadTask;

    public DownloadManager() {
    }

    public DownloadManager(URL url, File path, DownloadCallback callback) {
        this.url = url;
        this.path = path;
        this.callback = callback;
        // The partial download lives at the target path plus .tmp, for example MainApk/x.apk.tmp,
        // and is renamed to the target only when complete.
        tmpFile = new File(path.getAbsolutePath() + SUFFIX);
    }

    /**
     * 获取远程文件的大小
     *
     * @return true：成功，false：失败
     */
    private boolean initTotalSize() {
        try {
            URLConnection con = url.openConnection();
            try {
                // getContentLength sends the request and returns -1 when the length is unknown or
                // too large for an int, and check() treats that as an error.
                totalSize = con.getContentLength();
            } finally {
                if (con instanceof HttpURLConnection) {
                    ((HttpURLConnection) con).disconnect();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            tmpErrMsg = e.getMessage();
            return false;
        }
    }

    /**
     * 检测文件完整性
     *
     * @return
     */
    private INIT_RESULT check() {
        if (totalSize <= 0) {
            tmpErrMsg = "获取远程文件大小出错";
            return INIT_RESULT.ERROR;
        }
        // An existing target file counts as finished without any size comparison.
        if (completed()) {
            return INIT_RESULT.COMPLETE;
        }
        if (tmpFile.exists()) {
            startPos = tmpFile.length();
            // Example with a remote size of 1000: a 1000-byte .tmp is renamed and reported
            // complete, 400 bytes resumes from offset 400, and 1200 bytes is reported as BAD_FILE.
            if (startPos == totalSize) {
                if (tmpFile.renameTo(path)) {
                    return INIT_RESULT.COMPLETE;
                } else {
                    tmpErrMsg = "文件重命名失败";
                    return INIT_RESULT.ERROR;
                }
            } else if (startPos > totalSize) {
                tmpErrMsg = "与远程文件不同步";
                tmpErrCode = ErrorCode.BAD_FILE;
                return INIT_RESULT.ERROR;
            }
        } else {
            startPos = 0;
        }
        return INIT_RESULT.OK;
    }

    /**
     * 开始下载任务
     *
     * @return true--启动成功，false--已经处于下载状态
     */
    public boolean start() {
        if (currState == DownloadState.CONNECTING
                || currState == DownloadState.READING) {
            return false;
        }
        //删除已有文件
        if (path.exists()) {
            path.delete();
        }
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        return resume();
    }

    /**
     * 恢复下载任务
     *
     * @return true--启动成功，false--已经处于下载状态
     */
    public boolean resume() {
        // Any state other than CONNECTING or READING may resume; from COMPLETE the check runs
        // again and reports completion again if the target still exists.
        if (currState == DownloadState.CONNECTING
                || currState == DownloadState.READING) {
            return false;
        }
        currState = DownloadState.CONNECTING;
        initTask = new InitTask();
        initTask.execute("");
        return true;
    }

    /**
     * 暂停下载任务
     *
     * @return true--暂停成功，false--状态出错，无法暂停
     */
    public boolean pause() {
        if (currState != DownloadState.CONNECTING
                && currState != DownloadState.READING) {
            return false;
        }
        // Cancelling only sets a flag: currState stays READING until the task's onPostExecute sets
        // PAUSE, so resume() called straight after pause() returns false.
        if (downloadTask != null) {
            downloadTask.setCancel(true);
            downloadTask = null;
            return true;
        } else if (initTask != null) {
            // During initialisation the flag is read only when the check returns OK; an ERROR or
            // COMPLETE result is still reported.
            initTask.cancel = true;
            return true;
        }
        return false;
    }

    /**
     * 检测下载文件是否已经下载完成
     *
     * @return
     */
    public boolean completed() {
        return path.exists();
    }

    //-----------------------内部获取方法---------------------------
    public long getTotalSize() {
        // Reports 0 until the first successful initialisation.
        return !sizeInited ? 0 : totalSize;
    }

    public File getTmpFile() {
        return tmpFile;
    }

    long getStartPos() {
        return startPos;
    }

    void clearDownloadTask() {
        downloadTask = null;
    }

    void onComplete(File downloadedFile) {
        if (callback != null) {
            callback.onComplete(downloadedFile);
        }
    }

    void onError(String errMsg) {
        if (callback != null) {
            if (tmpErrCode == ErrorCode.BAD_FILE) {
                callback.onError(ErrorCode.BAD_FILE, errMsg);
            } else {
                callback.onError(ErrorCode.UNKNOWN, errMsg);
            }
        }
        // Cleared after each report, so the BAD_FILE mark applies only to the failure that set it.
        tmpErrCode = null;
    }

    void onProgress(long downloadedSize) {
        if (callback != null) {
            callback.onProgress(downloadedSize, totalSize);
        }
    }
    //-----------------------外部调用方法----------------------------

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public File getPath() {
        return path;
    }

    public void setPath(File path) {
        //tmpFile也需要改变，否则将使用错误的临时路径
        tmpFile = new File(path.getAbsolutePath() + SUFFIX);
        this.path = path;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public DownloadState getCurrState() {
        return currState;
    }

    void setCurrState(DownloadState currState) {
        this.currState = currState;
    }

    void setTmpErrCode(ErrorCode tmpErrCode) {
        this.tmpErrCode = tmpErrCode;
    }

    /**
     * 初始化任务的异步加载任务
     */
    class InitTask extends AsyncTask<String, Integer, INIT_RESULT> {
        /**
         * Set by pause() and read in onPostExecute, both on the main thread.
         */
        private boolean cancel; //执行过程中的取消状态

        @Override
        protected INIT_RESULT doInBackground(String... params) {
            // Runs on a background thread; totalSize, startPos and tmpErrMsg written here are read
            // in onPostExecute, and AsyncTask makes those writes visible there.
            if (initTotalSize()) { //初始化文件的总大小
                return check();
            } else {
                return INIT_RESULT.ERROR;
            }
        }

        @Override
        protected void onPostExecute(INIT_RESULT result) {
            super.onPostExecute(result);
            // Cleared first so that pause() no longer targets a finished InitTask.
            initTask = null;
            if (result == INIT_RESULT.OK) { //初始化成功，可以开始下载
                if (cancel) { //执行被取消
                    currState = DownloadState.PAUSE;
                } else {
                    currState = DownloadState.READING;
                    // Must be set before the task is built, because its constructor reads
                    // getTotalSize(), which would otherwise return 0 and make the range end -1.
                    sizeInited = true;
                    downloadTask = new DownloadTask(DownloadManager.this);
                    downloadTask.execute("");
                }
            } else if (result == INIT_RESULT.ERROR) { //初始化出错
                currState = DownloadState.ERROR;
                onError(tmpErrMsg);
            } else if (result == INIT_RESULT.COMPLETE) { //文件已下载好,不用再下载
                currState = DownloadState.COMPLETE;
                onComplete(path);
            }
        }
    }
}
