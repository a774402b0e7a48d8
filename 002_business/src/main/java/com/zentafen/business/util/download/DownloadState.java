package com.zentafen.business.util.download;

public enum DownloadState {
    IDLE, //空闲
    CONNECTING, //连接中
    READING, //下载中
    PAUSE, //暂停
    COMPLETE, ERROR
}
