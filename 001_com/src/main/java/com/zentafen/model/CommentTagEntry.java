package com.zentafen.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One comment tag of an order or of the tag list: its id (read under the key the caller names), its
 * text, its type and whether the driver has selected it.
 */
public class CommentTagEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Type value of a positive tag; other values are negative tags. */
    public static final int TYPE_POSITIVE = 1;

    private String tagId;
    private String tagText;
    private int type;
    private boolean selected;

    /**
     * Reads tag_text and type, and the id under idKey (the tag list and an order's tags name it
     * differently). A null object gives an empty tag.
     */
    public static CommentTagEntry parseJson(JSONObject json, String idKey) {
        CommentTagEntry entry = new CommentTagEntry();
        if (json != null) {
            entry.tagId = json.optString(idKey);
            entry.tagText = json.optString("tag_text");
            entry.type = json.optInt("type");
        }
        return entry;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagText() {
        return tagText;
    }

    public boolean isPositiveTag() {
        return type == TYPE_POSITIVE;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
