/*
 * Serializable record for one feedback category from the category list request. Gson fills its
 * fields by matching the JSON keys to the field names, and the object is passed between screens as
 * an Intent extra.
 */
package com.zentafen.ui.driverhome.entry;

import java.io.Serializable;

public class OpinionEntry implements Serializable {
    /**
     * PictureActivity reads this as the category id it sends with the feedback.
     */
    private int feedback_type_id;
    private int level;
    private int parent_id;;
    /**
     * The category label; PictureActivity shows it after its grey category prefix.
     */
    private String content;
    private int status;
    private long update_time;
    private long create_time;

    public void setFeedback_type_id(int feedback_type_id) {
        this.feedback_type_id = feedback_type_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getFeedback_type_id() {
        return feedback_type_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public long getCreate_time() {
        return create_time;
    }
}
