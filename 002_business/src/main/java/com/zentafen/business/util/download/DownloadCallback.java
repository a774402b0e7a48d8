package com.zentafen.business.util.download;

import java.io.File;

/**
 * 下载完成后的回调
 */
public interface DownloadCallback {
    //下载完成的回调
    void onComplete(File downloadedFile);
    //下载失败的回调
    void onError(ErrorCode code, String errMsg);
    //下载进度的回调
    void onProgress(long downloadedSize, long totalSize);
}
