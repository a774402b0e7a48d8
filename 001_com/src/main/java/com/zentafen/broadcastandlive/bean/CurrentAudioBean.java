package com.zentafen.broadcastandlive.bean;

/**
 * The audio being played; AlbumType tells which Ximalaya list its album belongs to.
 */
public class CurrentAudioBean {

    public enum AlbumType {
        PROGRAM_LIST, RECOMMEND_LIST
    }
}
