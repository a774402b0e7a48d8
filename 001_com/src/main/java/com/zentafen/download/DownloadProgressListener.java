/*
 * Callbacks from FileDownloadManager for size, progress, failure and success.
 */
package com.zentafen.download;

public interface DownloadProgressListener {
    public void onDownloadSize(int size);

    public void onFileSize(int size);

    public void onFailed();

    public void onDownloadSuccess();

}
