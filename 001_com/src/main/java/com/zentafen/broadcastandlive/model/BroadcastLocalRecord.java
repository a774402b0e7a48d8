package com.zentafen.broadcastandlive.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the radio page remembers between runs, kept in its own preferences file: the last tag,
 * whether the FM tag was live, the last replay program, the play position of each program and the
 * last Ximalaya album and track of each tag. init must run before the first read or write.
 */
public class BroadcastLocalRecord {
    private static final String PREFS_NAME = "broadcast_local_record";
    private static final String KEY_LAST_TAG_ID = "last_tag_id";
    private static final String KEY_TAG_FM_IS_LIVE = "tag_fm_is_live";
    private static final String KEY_LIVE_REPLAY_LAST_PROGREM_ID = "live_replay_last_progrem_id";
    private static final String KEY_PROGREM_RECORD = "progrem_record_";
    private static final String KEY_XIMALAYA_TAG = "ximalaya_tag_";

    private static BroadcastLocalRecord instance;
    private SharedPreferences preferences;

    /**
     * The last album and track played under one Ximalaya tag, and whether they came from the
     * recommended list.
     */
    public static class XimalayaTagLastPlayProgrem {
        public boolean isRecommd;
        public long albumId;
        public int trackId;
    }

    public static synchronized BroadcastLocalRecord getInstance() {
        if (instance == null) {
            instance = new BroadcastLocalRecord();
        }
        return instance;
    }

    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getLastTagId() {
        return preferences.getInt(KEY_LAST_TAG_ID, -1);
    }

    public void setLastTagId(int tagId) {
        preferences.edit().putInt(KEY_LAST_TAG_ID, tagId).apply();
    }

    public boolean getTagFMIsLive() {
        return preferences.getBoolean(KEY_TAG_FM_IS_LIVE, true);
    }

    public void setTagFMIsLive(boolean isLive) {
        preferences.edit().putBoolean(KEY_TAG_FM_IS_LIVE, isLive).apply();
    }

    public int getLiveReplayLastPlayProgremID() {
        return preferences.getInt(KEY_LIVE_REPLAY_LAST_PROGREM_ID, -1);
    }

    public void setLiveReplayLastPlayProgremID(int progremId) {
        preferences.edit().putInt(KEY_LIVE_REPLAY_LAST_PROGREM_ID, progremId).apply();
    }

    /** The saved play position of a program, 0 when none was saved. */
    public int getProgremLastPlayRecord(int progremId) {
        return preferences.getInt(KEY_PROGREM_RECORD + progremId, 0);
    }

    public void setProgremLastPlayRecord(int progremId, int position) {
        preferences.edit().putInt(KEY_PROGREM_RECORD + progremId, position).apply();
    }

    /** Never null: a tag without a record gives album 0, track 0 of the default list. */
    public XimalayaTagLastPlayProgrem getXimalayaTagLastProgrem(int tagId) {
        XimalayaTagLastPlayProgrem record = new XimalayaTagLastPlayProgrem();
        record.isRecommd = preferences.getBoolean(KEY_XIMALAYA_TAG + tagId + "_recommend", false);
        record.albumId = preferences.getLong(KEY_XIMALAYA_TAG + tagId + "_album", 0);
        record.trackId = preferences.getInt(KEY_XIMALAYA_TAG + tagId + "_track", 0);
        return record;
    }

    public void setXimalayaTagLastProgrem(int tagId, boolean isRecommend, int albumId, int trackId) {
        preferences.edit()
                .putBoolean(KEY_XIMALAYA_TAG + tagId + "_recommend", isRecommend)
                .putLong(KEY_XIMALAYA_TAG + tagId + "_album", albumId)
                .putInt(KEY_XIMALAYA_TAG + tagId + "_track", trackId)
                .apply();
    }
}
