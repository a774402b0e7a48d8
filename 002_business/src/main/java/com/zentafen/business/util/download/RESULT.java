/*
 * Result of a DownloadTask run: renamed to the final path, failed, or paused by cancel.
 */
package com.zentafen.business.util.download;

/**
 * 执行任务结束返回的结果
 */
enum RESULT {
    OK,
    ERROR,
    PAUSE
}
