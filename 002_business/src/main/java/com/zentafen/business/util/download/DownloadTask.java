/*
 * Fetches the missing tail of the file on a background thread and writes it into the manager's
 * .tmp file at the resume offset, then renames the file to the target once its length matches the
 * remote size. The constructor copies the URL, paths, size and offset from the manager, so it only
 * works after initialisation has filled them. Results go back through the manager on the main
 * thread, where currState is set and the callback is called.
 */
package com.zentafen.business.util.download;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 执行下载任务
 * 和{@link DownloadManager}绑定
 */
class DownloadTask extends AsyncTask<String, Long, RESULT> {
    private static final int BUFFER_SIZE = 1024;
    private URL url;
    private File file;
    private DownloadManager mgr;

    private long fileSize = 0;
    private long startPosition; //文件开始下载的位置
    private long endPosition; //文件结束的位置
    private long curPosition; //文件当前下载的位置
    /**
     * Volatile because pause() writes it on the main thread while the read loop checks it on the
     * worker thread.
     */
    private volatile boolean cancel = false; //下载是否被取消

    public DownloadTask(DownloadManager mgr) {
        this.mgr = mgr;
        url = mgr.getUrl();
        file = mgr.getTmpFile();
        fileSize = mgr.getTotalSize();
        startPosition = mgr.getStartPos();
        curPosition = startPosition;
        // Example: a size of 1000 resumed from 400 requests bytes=400-999, which are the 600
        // missing bytes.
        endPosition = fileSize - 1; //Range的结束位置包含在内，上限为fileSize - 1
    }

    @Override
    protected RESULT doInBackground(String... strings) {
        RandomAccessFile fos = null;
        BufferedInputStream bis = null;
        byte[] buf = new byte[BUFFER_SIZE];
        try {
            URLConnection con = url.openConnection();
            con.setAllowUserInteraction(true);
            // A read that stalls for 30 seconds throws and ends in ERROR.
            con.setReadTimeout(30 * 1000);
            //设置当前线程下载的起点，终点
            con.setRequestProperty("Range", "bytes=" + startPosition + "-"
                    + endPosition);
            //使用java中的RandomAccessFile 对文件进行随机读写操作
            fos = new RandomAccessFile(file, "rw");
            //设置开始写文件的位置
            fos.seek(startPosition);
            // Writing at the seek offset keeps the bytes already on disk, so the response body has
            // to start exactly at startPosition.
            bis = new BufferedInputStream(con.getInputStream());
            //开始循环以流的形式读写文件
            while (!cancel) {//判断下载是否被外部取消
                // A cancel takes effect only between reads, so a blocked read delays it up to the
                // timeout.
                int len = bis.read(buf, 0, BUFFER_SIZE);
                if (len == -1) {
                    break;
                }
                fos.write(buf, 0, len);
                curPosition += len;
                // Progress is the absolute position in the file, not the number of bytes fetched
                // in this run.
                publishProgress(curPosition); //每次写入数据之后更新进度
            }
            bis.close();
            fos.close();
            // The partial file is kept, so a later resume continues from its length.
            if (cancel) { //下载被取消，停止下载
                return RESULT.PAUSE;
            }
            //判断文件大小是否正确
            if (file.length() != fileSize) {
                // A file longer than expected, as when a response sends more than the requested
                // range, is flagged BAD_FILE so the caller can delete it; a shorter file is a
                // plain error and can be resumed.
                if (file.length() > fileSize) {
                    mgr.setTmpErrCode(ErrorCode.BAD_FILE);
                }
                return RESULT.ERROR;
            }
            if (!file.renameTo(mgr.getPath())) { //重命名失败
                return RESULT.ERROR;
            }
        } catch (Exception e) {
            // The normal close calls were skipped, so the streams are closed here; the partial
            // file stays for a later resume.
            e.printStackTrace();
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return RESULT.ERROR;
        }
        return RESULT.OK;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        mgr.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(RESULT result) {
        super.onPostExecute(result);
        // The manager drops this task before its state changes, so a later pause() finds no
        // download task to cancel.
        mgr.clearDownloadTask();
        if (result == RESULT.OK) {
            mgr.setCurrState(DownloadState.COMPLETE);
            mgr.onComplete(mgr.getPath());
        } else if (result == RESULT.ERROR) {
            mgr.setCurrState(DownloadState.ERROR);
            mgr.onError("下载过程中出错");
        } else if (result == RESULT.PAUSE) {
            mgr.setCurrState(DownloadState.PAUSE);
        }
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
