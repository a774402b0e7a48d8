package com.zentafen.broadcastandlive.bean;

import java.util.List;

/**
 * One page of an anchor's audio list as the server's audio-list answer gives it ("result"), read
 * with Gson: the time the page starts (compared with System.currentTimeMillis()) and the audios of
 * the page, each with the path it plays from.
 */
public class MediaListBean {
    private long start_time;
    private List<AudioListBean> audio_list;

    public long getStart_time() {
        return start_time;
    }

    public List<AudioListBean> getAudio_list() {
        return audio_list;
    }

    public static class AudioListBean {
        private String audio_path;

        public String getAudio_path() {
            return audio_path;
        }
    }
}
