/*
 * Describes where audio comes from: a type tag plus a raw resource id or a Uri, which AudioPlayer
 * reads package-privately to choose how to load the player.
 */
package com.zentafen.audio;

import android.net.Uri;

public class AudioSource {

    enum SourceType {
        Resource,
        File,
        Uri
    }

    private SourceType type;
    private int resId;
    private Uri uri;

    /**
     * Only the type and resource id are set here, and uri stays null.
     */
    public static AudioSource ofResource(int resourceId) {
        AudioSource audioSource = new AudioSource();
        audioSource.type = SourceType.Resource;
        audioSource.resId = resourceId;
        return audioSource;
    }

    SourceType getType() {
        return type;
    }

    int getResId() {
        return resId;
    }

    Uri getUri() {
        return uri;
    }

}
