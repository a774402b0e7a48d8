/*
 * Groups the contract every speech engine implements and the start and finish callback it reports
 * through.
 */
package com.zentafen.libs.module.TTs;

/**
 * 语音播报提供类
 */
public interface Synthesizer {

    interface SpeechCallback {
        void onStart();
        void onFinish();
    }

    interface SpeechEngine {
        void setCallback(SpeechCallback listener);

        void speak(String text);

        void pause();

        void stop();

        void release();

        boolean isReady();
    }
}
