/*
 * Value holder for one message to be spoken or played. It holds either text with a type, an
 * optional media id, a level and a time, or an audio source whose type comes from the mute flag.
 * The text constructors chain down to the five-argument one. There are no setters, so values are
 * fixed at construction.
 */
package com.zentafen.libs.module.TTs;

import com.zentafen.audio.AudioSource;

public class DefaultChatMessage implements ChatMessage2 {
    private String message;
    private int messageType;
    private String mediaId;
    private int level;
    private long time;
    private AudioSource mediaFile;

    // 文本消息
    public DefaultChatMessage(String msg,
                              int msgType,
                              int level) {
        // The shorter text constructors default the media id to null and the time to 0.
        this(msg, msgType, null, level);
    }

    public DefaultChatMessage(String msg,
                              int msgType,
                              String mediaId,
                              int level) {
        this(msg, msgType, mediaId, level, 0);
    }

    public DefaultChatMessage(String message,
                              int messageType,
                              String mediaId,
                              int level, long time) {
        this.message = message;
        this.messageType = messageType;
        this.mediaId = mediaId;
        this.level = level;
        this.time = time;
    }

    // 音频文件消息
    public DefaultChatMessage(AudioSource file, boolean mute, int level, long time) {
        // Audio messages get type 7 when mute and 6 otherwise. Their text and media id stay null.
        if (mute) {
            this.messageType = 7;
        } else {
            this.messageType = 6;
        }
        this.level = level;
        this.time = time;
        this.mediaFile = file;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getMessageType() {
        return messageType;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public AudioSource getMediaFile() {
        return mediaFile;
    }
}
