/*
 * Selects which engine TtsFactory returns.
 */
package com.zentafen.libs.module.TTs;

/**
 * 语音播报的具体实现方式
 */
public enum TTSType {
    XFEI_TTS,
    BAIDU_TTS,
}
