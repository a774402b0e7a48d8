/*
 * Read-only view of a message to be spoken: its text, type, media id, level, time and optional
 * audio source.
 */
package com.zentafen.libs.module.TTs;

import com.zentafen.audio.AudioSource;

public interface SpeechMessage {
    String getMessage();

    int getMessageType();

    String getMediaId();

    int getLevel();

    long getTime();

    AudioSource getMediaFile();
}
