package com.zentafen.model;

import org.json.JSONObject;

/**
 * One of the driver's feedback records with the service's answer and the driver's vote on it
 * (is_useful: empty not voted, 1 useful, -1 not useful).
 */
public class FeedRecordEntry {

    private String content;
    private long create_time;
    private String answer;
    private String is_useful;

    public static FeedRecordEntry parseDriver(JSONObject json) {
        if (json == null) {
            return null;
        }
        FeedRecordEntry entry = new FeedRecordEntry();
        entry.content = json.optString("content");
        entry.create_time = json.optLong("create_time");
        entry.answer = json.isNull("answer") ? "" : json.optString("answer");
        entry.is_useful = json.isNull("is_useful") ? "" : json.optString("is_useful");
        return entry;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getAnswer() {
        return answer;
    }

    public String getIs_useful() {
        return is_useful;
    }
}
