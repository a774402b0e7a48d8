package com.zentafen.broadcastandlive.bean;

import java.util.ArrayList;

/**
 * One Ximalaya album of a tag with its tracks.
 */
public class AlbumListBean {
    public String album_title;
    public String source_album_id;
    public ArrayList<AudioBean> audio_list;

    /**
     * One track: Ximalaya track id, title, cover, play count, duration text and update time in
     * milliseconds.
     */
    public static class AudioBean {
        public int source_audio_id;
        public String title;
        public String cover_url;
        public int play_count;
        public String play_time;
        public long updated_at;
    }
}
