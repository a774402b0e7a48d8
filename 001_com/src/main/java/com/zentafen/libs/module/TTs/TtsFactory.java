/*
 * Maps a TTSType to the matching engine singleton: BAIDU_TTS gives SpeechManager, and XFEI_TTS and
 * any other value give XfeiTtsEngine.
 */
package com.zentafen.libs.module.TTs;

/**
 * 语音播报工厂<br>
 * 语音播报中心工厂，负责创建不同的具体语音引擎
 */

public class TtsFactory {
    private static final String TAG = "f";

    public static Synthesizer.SpeechEngine create(TTSType type) {
        // A null type throws NullPointerException at the switch.
        switch (type) {
            case XFEI_TTS:
                return XfeiTtsEngine.getInstance();
            case BAIDU_TTS:
                return SpeechManager.getInstance();
            default:
                return XfeiTtsEngine.getInstance();
        }
    }
}
