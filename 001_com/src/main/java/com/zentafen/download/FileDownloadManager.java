/*
 * Downloads one URL into a local file using several parallel range requests. download stops any
 * earlier segment threads, reads the content length, pre-sizes the target file, and splits it into
 * segmentNum contiguous byte ranges, each handled by a daemon FileSegmentDownloadThread. The
 * calling thread then polls every second and reports the summed progress to the optional listener.
 * It returns once every segment thread has ended with its slice complete, and throws
 * FileDownloadException as soon as a segment ends incomplete or the wait is interrupted.
 * modifyFilePermission prepares the file first, either in app-private storage or on external
 * storage.
 */
package com.zentafen.download;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.zentafen.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadManager {
    private static final String TAG = "FileDownloadManager";

    private Context mContext;
    private URL url;
    private int segmentNum;
    private File downloadPath;
    private int fileSize;
    /**
     * One slot per segment; the slots are filled by download and cleared by initBeforeDownload.
     */
    private FileSegmentDownloadThread[] segmentDownloaders;
    private DownloadProgressListener listener;
    private boolean isInstallSdCard = false;

    public FileDownloadManager(Context context, int segmentNum,
                               String url, String downloadPath, boolean isInstallSdCard) throws MalformedURLException {
        this.segmentNum = segmentNum;
        segmentDownloaders = new FileSegmentDownloadThread[segmentNum];

        mContext = context;

        this.url = new URL(url);

        this.isInstallSdCard = isInstallSdCard;
        this.downloadPath = new File(downloadPath);

        listener = null;
    }

    /**
     * Stops each still-running segment thread from a previous or failed run and empties every
     * slot. It runs before a new download and on each failure path, so that no old thread keeps
     * writing into the file.
     */
    private void initBeforeDownload() {
        for (int i = 0; i < segmentNum; i++) {
            if (segmentDownloaders[i] != null && segmentDownloaders[i].isAlive())
                segmentDownloaders[i].requestStop();

            segmentDownloaders[i] = null;
        }
    }

    /**
     * Returns -1 when the connection fails, when the status is not 200, or when the server sends
     * no length (getContentLength gives -1). download treats -1 as fatal.
     */
    private int getDownloadFileLength() {
        int fileLength = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            connection.setConnectTimeout(5 * 1000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                fileLength = connection.getContentLength();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return fileLength;
    }

    public void download() throws FileDownloadException {
        initBeforeDownload();

        fileSize = getDownloadFileLength();

        if (fileSize == -1)
            throw new FileDownloadException("Can't get download file info from " + url.toString());

        if (listener != null)
            listener.onFileSize(fileSize);

        Logger.e(TAG, "File size is " + fileSize);

        try {
            modifyFilePermission();

            // Opening in "rwd" mode and calling setLength gives the file its final size up front,
            // so each segment can seek to its own offset and write independently.
            RandomAccessFile saveFile = new RandomAccessFile(downloadPath, "rwd");
            try {
                saveFile.setLength(fileSize);
            } finally {
                saveFile.close();
            }
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage());
            e.printStackTrace();
            throw new FileDownloadException("Can't create save file " + downloadPath);
        }

        // Integer division leaves the remainder to the last segment. For example, with 10 bytes
        // and 3 segments the length is 3, giving 0-2, 3-5 and 6-9. A file smaller than segmentNum
        // gives 0 and is rejected.
        int segmentLength = fileSize / segmentNum;
        if (segmentLength == 0)
            throw new FileDownloadException("this file is too small:" + fileSize + " from " + url.toString());

        int startPos = 0;
        int endPos = 0;
        for (int i = 0; i < segmentNum; i++) {
            if (i == 0) {
                startPos = 0;
                endPos = segmentLength - 1;
            } else if (i == segmentNum - 1) {
                startPos = i * segmentLength;
                endPos = fileSize - 1;
            } else {
                startPos = i * segmentLength;
                endPos = (i + 1) * segmentLength - 1;
            }

            segmentDownloaders[i] = new FileSegmentDownloadThread(url, downloadPath, startPos, endPos, i);
            segmentDownloaders[i].setDaemon(true);
            segmentDownloaders[i].start();
        }

        boolean downloadFinished = false;
        // Each pass assumes completion, and any live thread resets the flag. A thread that has
        // died without isFinished means its slice is incomplete, so the other threads are stopped
        // and the download fails.
        while (downloadFinished == false) {
            downloadFinished = true;

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                initBeforeDownload();
                // Restores the interrupt status that sleep cleared, so code further up the stack
                // can still see it.
                Thread.currentThread().interrupt();
                throw new FileDownloadException("The download from " + url.toString() + " was interrupted.");
            }

            for (int i = 0; i < segmentNum; i++) {
                if (segmentDownloaders[i].isAlive())
                    downloadFinished = false;
                else if (segmentDownloaders[i].isFinished() == false) {
                    initBeforeDownload();
                    if (listener != null)
                        listener.onFailed();
                    throw new FileDownloadException("The Segment downloader-" + i + " is failed!");
                }
            }

            if (listener != null)
                listener.onDownloadSize(getDownloadedSize());
        }

        if (listener != null)
            listener.onDownloadSuccess();
    }

    private void modifyFilePermission() throws FileDownloadException {
        if (isInstallSdCard == false) {
            try {
                // openFileOutput uses only the file name, so it creates or truncates that name in
                // the app's private files directory with the world-readable mode. Afterwards the
                // handle is closed at once.
                FileOutputStream out = mContext.openFileOutput(downloadPath.getName(), Context.MODE_WORLD_READABLE);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, e.getMessage());
                throw new FileDownloadException("modify the file " + downloadPath.toString() + " failed.");
            }
        } else {
            String dirPath = downloadPath.getParent();
            File dirFile = new File(dirPath);
            if (dirFile.exists() == false)
                dirFile.mkdirs();

            if (downloadPath.exists() == false) {
                try {
                    downloadPath.createNewFile();
                } catch (IOException e) {
                    throw new FileDownloadException("create the file " + downloadPath.toString() + " failed.");
                }
            } else if (downloadPath.isDirectory()) {
                downloadPath.delete();
                try {
                    downloadPath.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setListener(DownloadProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Reads every slot, so it needs the segment threads that download has created; once
     * initBeforeDownload has cleared the slots, this call would fail.
     */
    public int getDownloadedSize() {
        int downloadedSize = 0;
        for (int i = 0; i < segmentNum; i++) {
            downloadedSize += segmentDownloaders[i].getDownloadLength();
        }
        return downloadedSize;
    }
}
