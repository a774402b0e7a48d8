/*
 * Result of InitTask's check: download, fail, or file already complete.
 */
package com.zentafen.business.util.download;

/**
 * 初始化结果
 */
enum INIT_RESULT {
    OK,
    ERROR,
    COMPLETE,
}
